// Stand-in for androidx.core's NotificationCompat (shrunk name h, its Builder e_2), which no
// registry here serves: it builds a real android.app.Notification through Notification.Builder.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class h {
    public static class e_2 {
        private final Notification.Builder builder;

        public e_2(Context context, String channelId) {
            // Notification.Builder's channel constructor exists only from API 26, whereas
            // NotificationCompat's builder also works on older releases.
            builder = new Notification.Builder(context, channelId);
        }

        public void w(int icon) { builder.setSmallIcon(icon); }

        public void o(Bitmap icon) { builder.setLargeIcon(icon); }

        public void k(CharSequence title) { builder.setContentTitle(title); }

        public void j(CharSequence text) { builder.setContentText(text); }

        public void i(PendingIntent intent) { builder.setContentIntent(intent); }

        public void s(boolean ongoing) { builder.setOngoing(ongoing); }

        public void f(boolean autoCancel) { builder.setAutoCancel(autoCancel); }

        public void u(int max, int progress, boolean indeterminate) { builder.setProgress(max, progress, indeterminate); }

        public Notification b() { return builder.build(); }
    }
}
