// Stand-in for androidx's LocalBroadcastManager (shrunk name c.o.a.a), which no registry here
// serves: it delivers an intent, on the main looper, to the receivers of this process whose filter
// matches.
package c.o.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class a {
    private static a instance;

    private final Context context;
    private final Map<IntentFilter, BroadcastReceiver> receivers = new LinkedHashMap<>();

    private a(Context context) {
        this.context = context;
    }

    public static synchronized a b(Context context) {
        if (instance == null) {
            instance = new a(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void c(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.put(filter, receiver);
    }

    public void d(Intent intent) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<IntentFilter, BroadcastReceiver> copy;
            synchronized (this) {
                copy = new LinkedHashMap<>(receivers);
            }
            for (Map.Entry<IntentFilter, BroadcastReceiver> entry : copy.entrySet()) {
                if (entry.getKey().match(null, intent, false, "a") >= 0) {
                    entry.getValue().onReceive(context, intent);
                }
            }
        });
    }
}
