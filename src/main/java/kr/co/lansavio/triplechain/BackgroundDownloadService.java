/*
 * Downloads a batch of files described by a JSON array in a background service, with one progress
 * notification for the whole batch. onStartCommand interrupts any earlier worker, resets the
 * shared counters and starts a worker thread running startRun. startRun goes foreground, parses
 * the requests, sums their declared sizes and runs downloadFile over them in up to four passes.
 * downloadFile streams each file to disk and hands every chunk to addDownloadSize, which advances
 * currentDownloadSize, updates the notification and passes a BROADCAST_PROGRESS intent to
 * a.b(this).d. At the end the worker removes the notification, passes a BROADCAST_FINISHED intent
 * on and stops the service for its startId.
 */
package kr.co.lansavio.triplechain;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.h;

import c.o.a.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundDownloadService extends Service {
    private final static String TAG = "BackgroundDownload";

    private static final String NOTIFICATION_CHANNEL_ID = "DownloadChannel";
    private static final String NOTIFICATION_CHANNEL_NAME = "Download";

    private static final int NOTIFICATION_ID = 200;

    public static final String KEY_NOTIFICATION_TITLE = "NOTIFICATION_TITLE";
    public static final String KEY_NOTIFICATION_TEXT = "NOTIFICATION_TEXT";
    public static final String KEY_REQUEST_JSON = "REQUEST_JSON";
    public static final String KEY_DOWNLOADED_SIZE = "DOWNLOADED_SIZE";
    public static final String KEY_ERROR_MESSAGE = "ERROR_MESSAGE";

    public static final String BROADCAST_PROGRESS = "kr.co.lansavio.triplechain.backgrounddownload.progress";
    public static final String BROADCAST_FINISHED = "kr.co.lansavio.triplechain.backgrounddownload.finished";

    /**
     * One entry of the request JSON: size is the declared byte count, used only for the progress
     * total, and downloadFile fills in errorMessage when the entry fails.
     */
    private static class DownloadRequest {
        String targetUrl;
        String localPath;
        int size;
        String errorMessage;
    }

    /**
     * onCreate and onStartCommand write these on the main thread, and the worker thread reads them
     * whenever it builds a notification.
     */
    private NotificationManager notificationManager;
    private String notificationTitle;
    private String notificationText;
    private Bitmap notificationLargeIcon;

    private Thread thread;

    /**
     * Batch counters shared with the worker: totalRequestSize is the sum of declared sizes,
     * currentDownloadSize is the bytes counted so far, and currentProgress is the last percent
     * posted. stopWorkerThread zeroes all three.
     */
    private long totalRequestSize;
    private int currentProgress;
    private long currentDownloadSize;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "Service onCreate");

        initializeNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        // Interrupts any worker from an earlier start and waits up to one second for it, then
        // zeroes the counters, so a new request replaces the running batch instead of running
        // beside it.
        stopWorkerThread(1000);

        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // These overwrite the defaults from initializeNotification; a missing extra comes back as
        // null.
        notificationTitle = intent.getStringExtra(KEY_NOTIFICATION_TITLE);
        notificationText = intent.getStringExtra(KEY_NOTIFICATION_TEXT);
        String requestJson = intent.getStringExtra(KEY_REQUEST_JSON);

        // startId goes to the worker so that it later stops the service only for this start.
        thread = new Thread(() -> startRun(requestJson, startId));
        thread.start();

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "Service onDestroy");

        // Interrupts without waiting; the interrupted worker then skips hiding the notification
        // and sending the finished intent.
        stopWorkerThread(0);
    }

    private Notification buildNotification(int progress) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses a running UnityPlayerActivity by finishing the activities
        // above it, and FLAG_ONE_SHOT lets the pending intent fire once.
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, NOTIFICATION_ID, intent, PendingIntent.FLAG_ONE_SHOT);

        h.e_2 builder = new h.e_2(this, NOTIFICATION_CHANNEL_ID);
        builder.w(R.drawable.ic_stat_name);
        builder.o(notificationLargeIcon);
        builder.k(notificationTitle);
        builder.j(notificationText);
        builder.i(pendingIntent);
        builder.s(true);
        builder.f(true);
        builder.u(100, progress, false);
        return builder.b();
    }

    private void updateNotificationProgress() {
        // The percent of the declared batch size is truncated: 2,500 of 10,000 bytes gives 25. A
        // 4,096-byte chunk of a 1,000,000-byte batch stays at 0, so no notify call happens until a
        // whole percent is crossed.
        int progress = (int)((float)currentDownloadSize / totalRequestSize * 100);
        if (currentProgress != progress) {
            currentProgress = progress;

            notificationManager.notify(NOTIFICATION_ID, buildNotification(progress));
        }
    }

    private void hideNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

    /**
     * Sets the defaults for a start intent that lacks title or text. The channel is created only
     * on API 26 and later, with low importance and no vibration.
     */
    private void initializeNotification() {
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationTitle = SystemUtil.getApplicationName(this);
        notificationText = "Downloading...";
        notificationLargeIcon = SystemUtil.getApplicationIconBitmap(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * A waitTime of 0 skips the join. Otherwise the caller blocks for up to waitTime milliseconds,
     * and if it is interrupted while waiting, its interrupt flag is restored.
     */
    private void stopWorkerThread(long waitTime) {
        if (thread != null) {
            thread.interrupt();

            if (waitTime != 0) {
                try {
                    thread.join(waitTime);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            thread = null;
        }

        totalRequestSize = 0;
        currentProgress = 0;
        currentDownloadSize = 0;
    }

    private void sendProgress() {
        Intent intent = new Intent(BROADCAST_PROGRESS).putExtra(KEY_DOWNLOADED_SIZE, currentDownloadSize);
        a.b(this).d(intent);
    }

    private void sendFinished(String errorMessage) {
        Intent intent = new Intent(BROADCAST_FINISHED).putExtra(KEY_ERROR_MESSAGE, errorMessage);
        a.b(this).d(intent);
    }

    /**
     * Returns true only when the whole body has been written to localPath. It returns false on a
     * non-200 status, an exception or an interrupt, and sets errorMessage only in the status and
     * exception cases.
     */
    private boolean downloadFile(DownloadRequest request) {
        request.errorMessage = null;

        File localFile = new File(request.localPath);
        HttpURLConnection conn = null;
        OutputStream os = null;
        try {
            Log.i(TAG, "Download start: " + request.targetUrl);

            conn = (HttpURLConnection) new URL(request.targetUrl).openConnection();
            // With one-second connect and read timeouts, a stalled server throws quickly, and the
            // file fails and goes to the next pass.
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(1000);
            conn.setUseCaches(false);
            conn.connect();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                request.errorMessage = conn.getResponseMessage();
                return false;
            }

            os = new FileOutputStream(localFile);
            InputStream is = conn.getInputStream();

            // Reads in 4 KB chunks and checks for an interrupt after each one, so a replaced or
            // destroyed worker stops within one read.
            byte[] buf = new byte[1024 * 4];
            while (true) {
                int length = is.read(buf);
                if (length == -1) {
                    break;
                }

                os.write(buf, 0, length);

                addDownloadSize(length);

                if (Thread.currentThread().isInterrupted()) {
                    return false;
                }
            }

            Log.i(TAG, "Download complete: " + request.targetUrl);
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            request.errorMessage = e.getLocalizedMessage();
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
            }
        }

        // Only reached after an exception: drop the partial file
        if (localFile.exists()) {
            localFile.delete();
        }
        return false;
    }

    private void addDownloadSize(int size) {
        // The bytes of an interrupted worker's last chunk are not counted into the new batch.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        // Each counted chunk sends a progress intent, while the notification is posted again only
        // when the percent changes.
        currentDownloadSize += size;

        updateNotificationProgress();
        sendProgress();
    }

    /**
     * Parsing stops at the first malformed entry or missing key and keeps the entries before it.
     * An unparsable string gives an empty list, which startRun finishes at once with a null error.
     */
    private static List<DownloadRequest> parseRequestJson(String requestJson) {
        List<DownloadRequest> requests = new ArrayList<>();

        try {
            JSONArray arr = new JSONArray(requestJson);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject json = arr.getJSONObject(i);

                DownloadRequest request = new DownloadRequest();
                request.targetUrl = json.getString("targetUrl");
                request.localPath = json.getString("localPath");
                request.size = json.getInt("size");

                requests.add(request);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return requests;
    }

    private void startRun(String jsonRequest, int startId) {
        // Runs on the worker thread. On API 26 and later the service was started with
        // startForegroundService, which requires this call.
        Notification notification = buildNotification(currentProgress);
        startForeground(NOTIFICATION_ID, notification);

        List<DownloadRequest> requests = parseRequestJson(jsonRequest);

        totalRequestSize = 0;
        for (DownloadRequest request : requests) {
            totalRequestSize += request.size;
        }

        // Retry failed downloads as long as each pass makes progress
        int retry = 3;
        // retry counts down from 3 to 0, so the loop makes at most four passes, and each pass
        // retries only the requests that failed in the pass before.
        while (retry >= 0) {
            // errorCount counts consecutive failures and resets on each success, so the eleventh
            // failure in a row ends the whole run.
            int errorCount = 0;
            boolean stopped = false;

            List<DownloadRequest> failedRequests = new ArrayList<>();
            for (DownloadRequest request : requests) {
                // Snapshot taken before this file so that bytes from a failed attempt are taken
                // off again and not counted twice when the file is retried.
                long downloadedSize = currentDownloadSize;

                if (!downloadFile(request)) {
                    failedRequests.add(request);
                    errorCount += 1;

                    // An interrupted worker has been replaced, and the counters now belong to the
                    // new batch.
                    if (!Thread.currentThread().isInterrupted()) {
                        currentDownloadSize = downloadedSize;
                    }
                }
                else {
                    errorCount = 0;
                }

                sendProgress();

                if (errorCount > 10 || Thread.currentThread().isInterrupted()) {
                    stopped = true;
                    break;
                }
            }

            // A pass in which every request failed ends the loop, and so does a pass over an empty
            // list. For example, 5 requests with 2 failures lead to a second pass of 2, and if
            // both fail again the loop stops.
            boolean noProgress = requests.size() == failedRequests.size();
            requests = failedRequests;

            if (stopped || noProgress) {
                break;
            }

            retry -= 1;
        }

        // A worker interrupted by a newer start or by onDestroy leaves the notification and the
        // finished report to what replaced it.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        hideNotification();
        stopForeground(true);

        // Reports the error of the first request still failing after the last pass, or null when
        // none is left.
        sendFinished(requests.isEmpty() ? null : requests.get(0).errorMessage);

        // stopSelf with this startId stops the service only if no newer start has arrived since.
        stopSelf(startId);
    }
}
