/*
 * Keeps the state of a background download run by BackgroundDownloadService and starts or stops
 * that service. A single lazily created instance registers ServiceStateReceiver once, through
 * a.b(getActivity()).c, for the service's progress and finished actions. The receiver writes
 * downloadedSize, errorMessage and finished, and callers poll them through the getters. download
 * resets that state and starts the service with the request JSON. stopDownload stops the service
 * and marks the run finished itself, because an interrupted worker sends no finished intent.
 */
package kr.co.lansavio.triplechain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import c.o.a.a;

import com.unity3d.player.UnityPlayer;

public class BackgroundDownloader {

    private final static String TAG = "BackgroundDownload";

    /**
     * The holder class creates the instance, and so registers the receiver, on the first
     * getInstance call; at that moment UnityPlayer.currentActivity must be a BaseActivity.
     */
    private static class SingletonHolder {
        private static BackgroundDownloader instance = new BackgroundDownloader();
    }

    private String notificationText;

    private long downloadedSize;
    private String errorMessage;
    private boolean finished;

    private BackgroundDownloader() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BackgroundDownloadService.BROADCAST_PROGRESS);
        filter.addAction(BackgroundDownloadService.BROADCAST_FINISHED);

        ServiceStateReceiver receiver = new ServiceStateReceiver();

        a.b(getActivity()).c(receiver, filter);
    }

    public static BackgroundDownloader getInstance() {
        return SingletonHolder.instance;
    }

    public BaseActivity getActivity() {
        return (BaseActivity)UnityPlayer.currentActivity;
    }

    public void setNotificationText(String text) {
        notificationText = text;
    }

    public void setDownloadedSize(long value) {
        downloadedSize = value;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setFinished(boolean value) {
        finished = value;
    }

    public boolean isFinished() {
        return finished;
    }

    public void download(String jsonRequest) {
        setDownloadedSize(0);
        setErrorMessage(null);
        setFinished(false);

        Intent intent = new Intent(getActivity(), BackgroundDownloadService.class);
        intent.putExtra(BackgroundDownloadService.KEY_NOTIFICATION_TITLE, SystemUtil.getApplicationName(getActivity()));
        intent.putExtra(BackgroundDownloadService.KEY_NOTIFICATION_TEXT, notificationText);
        intent.putExtra(BackgroundDownloadService.KEY_REQUEST_JSON, jsonRequest);

        // From API 26 on, the service has to be started as a foreground service, and
        // BackgroundDownloadService meets this by calling startForeground from its worker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(intent);
        }
        else {
            getActivity().startService(intent);
        }
    }

    public void stopDownload() {
        Intent intent = new Intent(getActivity(), BackgroundDownloadService.class);
        getActivity().stopService(intent);

        // Marks the run finished with a null error, like a successful run. onDestroy interrupts
        // the service's worker, and that worker then reports nothing itself.
        setDownloadedSize(0);
        setErrorMessage(null);
        setFinished(true);
    }

    private static class ServiceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BackgroundDownloadService.BROADCAST_PROGRESS.equals(intent.getAction())) {
                // A progress intent without the size extra reads as 0.
                long downloadedSize = intent.getLongExtra(BackgroundDownloadService.KEY_DOWNLOADED_SIZE, 0);

                BackgroundDownloader.getInstance().setDownloadedSize(downloadedSize);
            }
            else if (BackgroundDownloadService.BROADCAST_FINISHED.equals(intent.getAction())) {
                String message = intent.getStringExtra(BackgroundDownloadService.KEY_ERROR_MESSAGE);

                // A null message on the finished intent means every request succeeded.
                BackgroundDownloader.getInstance().setErrorMessage(message);
                BackgroundDownloader.getInstance().setFinished(true);
            }
        }
    }
}
