/*
 * Replays a file of host messages against the activity and prints what the code sends back to
 * Unity. Each line goes to its target's entry point or answers the waiting screen. Then any
 * service start or stop is applied, the main looper is idled and new messages are printed, in that
 * order; a download line also waits for the downloader to finish.
 */
package kr.co.lansavio.triplechain;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host's part, Unity's: mvn -q test -Dtest=UnityHostExample -Dunity.messages=FILE.
 * Each line of FILE is "Target [json array]", Target being LoginManager, PurchaseManager,
 * EventTracker or BackgroundDownloader, or "result resultCode {extras}", the answer of the screen
 * that was opened for result. It prints what is sent to Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample extends UnityHostTest {
    /**
     * The download service, built from the first start intent and reused for later starts until a
     * stop destroys it.
     */
    private ServiceController<BackgroundDownloadService> service;
    private int startId;
    /**
     * How many entries of sentToUnity were already printed; that list only grows during the test,
     * so printSent prints just the entries past this index.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("unity.messages")))) {
            // Splitting at the first space only keeps the JSON argument whole even with spaces
            // inside; a line with no space, such as a blank one, gives one part and is skipped.
            String[] parts = line.trim().split(" ", 2);
            if (parts.length < 2) {
                continue;
            }
            switch (parts[0]) {
                case "LoginManager": LoginManager.onMessageFromUnity(parts[1]); break;
                case "PurchaseManager": PurchaseManager.onMessageFromUnity(parts[1]); break;
                case "EventTracker": MethodMessage.invoke(new EventTracker(), parts[1]); break;
                case "BackgroundDownloader": MethodMessage.invoke(BackgroundDownloader.getInstance(), parts[1]); break;
                case "result": answerScreen(parts[1]); break;
                default: System.out.println("Unknown target: " + parts[0]);
            }
            // The service is driven first so that whatever it and the message posted to the main
            // looper runs in idle before the messages are printed.
            runStartedService();
            idle();
            printSent();
            if (parts[0].equals("BackgroundDownloader") && parts[1].startsWith("[\"download\"")) {
                printDownload();
            }
        }
    }

    private void answerScreen(String answer) throws Exception {
        if (shadowOf(activity).peekNextStartedActivityForResult() == null) {
            System.out.println("No screen waits for a result");
            return;
        }
        String[] parts = answer.split(" ", 2);
        Intent data = null;
        // A missing or "null" extras part answers with no data intent, so "0 null" gives result
        // code 0 and null data.
        if (parts.length > 1 && !parts[1].equals("null")) {
            data = new Intent();
            JSONObject extras = new JSONObject(parts[1]);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = extras.get(key);
                // JSON integers become int extras and every other value its text, so
                // {"statusCode":12501,"idToken":"x"} gives one int and one string extra.
                if (value instanceof Integer) {
                    data.putExtra(key, (int) value);
                } else {
                    data.putExtra(key, String.valueOf(value));
                }
            }
        }
        answer(Integer.parseInt(parts[0]), data);
    }

    private void runStartedService() {
        // Each call takes one queued start, so at most one start and one stop are applied per
        // message line.
        Intent started = shadowOf(activity).getNextStartedService();
        if (started != null) {
            if (service == null) {
                service = Robolectric.buildService(BackgroundDownloadService.class, started).create();
            }
            service.withIntent(started).startCommand(0, ++startId);
        }
        if (shadowOf(activity).getNextStoppedService() != null && service != null) {
            service.destroy();
            service = null;
        }
    }

    private void printDownload() throws InterruptedException {
        BackgroundDownloader downloader = BackgroundDownloader.getInstance();
        while (!downloader.isFinished()) {
            Thread.sleep(10);
            idle();
        }
        printSent();
        System.out.println("getDownloadedSize() = " + downloader.getDownloadedSize());
        System.out.println("getErrorMessage() = " + downloader.getErrorMessage());
        System.out.println("isFinished() = " + downloader.isFinished());
    }

    private void printSent() {
        List<String> sent = sentToUnity();
        for (; printed < sent.size(); printed++) {
            System.out.println("UnitySendMessage " + sent.get(printed));
        }
    }
}
