/*
 * Tests BackgroundDownloader against a local HttpServer. Each test builds a JSON list of
 * {targetUrl, localPath, size} entries, calls download, runs the started BackgroundDownloadService
 * through Robolectric, and then polls the downloader's size, finished flag and error message. The
 * server answers /missing with 404 and /a with 1000 zero bytes. Every other path gets 3000 bytes,
 * but /b is held until releaseB is counted down, so a test can inspect the state while a download
 * is in flight.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloaderTest extends UnityHostTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /**
     * Holds the /b handler so the state halfway through a download stays fixed while it is
     * asserted.
     */
    private final CountDownLatch releaseB = new CountDownLatch(1);
    /**
     * Counts requests to /missing, so the retry test can check how many attempts were made.
     */
    private final AtomicInteger missingHits = new AtomicInteger();
    private BackgroundDownloader downloader;

    @Before
    public void startServer() throws Exception {
        downloader = BackgroundDownloader.getInstance();
        // Port 0 lets the OS choose a free port; entry reads it back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/missing")) {
                missingHits.incrementAndGet();
                // A length of -1 sends the status with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                if (path.equals("/b")) {
                    try {
                        releaseB.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                byte[] body = new byte[path.equals("/a") ? 1000 : 3000];
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Releasing the latch first lets a handler still waiting on /b return before the server
        // stops.
        releaseB.countDown();
        server.stop(0);
    }

    private String entry(String path, int size) {
        return String.format("{\"targetUrl\":\"http://127.0.0.1:%d%s\",\"localPath\":\"%s\",\"size\":%d}",
                server.getAddress().getPort(), path, new File(folder.getRoot(), path.substring(1)), size);
    }

    /** Starts the download and runs the service that it started, as Android would. */
    private ServiceController<BackgroundDownloadService> download(String... entries) {
        downloader.download("[" + String.join(",", entries) + "]");
        // getNextStartedService takes the intent that download fired. startCommand(0, 1) delivers
        // it with startId 1.
        return Robolectric.buildService(BackgroundDownloadService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 1000 × 10 ms (about 10 s), calling idle() between checks. The final
        // assert makes a timeout fail the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void downloadsEveryFileWithProgressInTheNotification() throws Exception {
        downloader.setNotificationText("Downloading assets");
        download(entry("/a", 1000), entry("/b", 3000));

        // /a is done and /b is held, so the size stops at 1000.
        waitFor(() -> downloader.getDownloadedSize() == 1000);
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(200);
        assertEquals("Triple Chain", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Downloading assets", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The progress is 1000 of the 4000 declared bytes, which is 25 percent.
        assertEquals(25, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertFalse(downloader.isFinished());
        releaseB.countDown();

        waitFor(downloader::isFinished);
        assertEquals(4000, downloader.getDownloadedSize());
        assertNull(downloader.getErrorMessage());
        assertEquals(1000, new File(folder.getRoot(), "a").length());
        assertEquals(3000, new File(folder.getRoot(), "b").length());
    }

    @Test
    public void missingFileIsRetriedAndEndsWithItsStatusText() throws Exception {
        // /missing answers 404. The test expects two requests (one retry), the status text "Not
        // Found" as the error, /a still counted, and no file left for /missing.
        download(entry("/a", 1000), entry("/missing", 500));

        waitFor(downloader::isFinished);
        assertEquals("Not Found", downloader.getErrorMessage());
        assertEquals(2, missingHits.get());
        assertEquals(1000, downloader.getDownloadedSize());
        assertFalse(new File(folder.getRoot(), "missing").exists());
    }

    @Test
    public void aNewDownloadIsNotReportedFinishedByTheWorkerItReplaced() throws Exception {
        ServiceController<BackgroundDownloadService> service = download(entry("/b", 3000));
        // The first worker still waits for /b when the second start arrives.
        downloader.download("[" + entry("/b", 3000) + "]");
        // The second intent goes to the same service with startId 2 while the first worker is
        // still blocked on /b.
        service.withIntent(shadowOf(activity).getNextStartedService()).startCommand(0, 2);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            idle();
        }
        // After about 300 ms the first worker still holds no answer, so finished must stay false.
        assertFalse(downloader.isFinished());
        releaseB.countDown();

        waitFor(downloader::isFinished);
        assertNull(downloader.getErrorMessage());
        // Both workers fetched /b, but only the new download's 3000 bytes are counted.
        assertEquals(3000, downloader.getDownloadedSize());
    }

    @Test
    public void stopDownloadStopsTheServiceAndReportsFinished() {
        // With an empty list, stopDownload alone must stop the service and report finished.
        downloader.download("[]");
        downloader.stopDownload();

        assertEquals(BackgroundDownloadService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(downloader.isFinished());
    }
}
