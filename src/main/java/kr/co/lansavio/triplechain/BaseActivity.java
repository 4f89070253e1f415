/*
 * Routes activity results to two kinds of callbacks: one-shot ResultHandlers keyed by request
 * codes this activity generates, and ResultListeners registered for the activity's life that see
 * every result. startActivityForResult with a handler takes a new code from counter and stores the
 * handler under it. onActivityResult calls and removes the matching handler, then passes the
 * result to every listener, including results a handler has already taken.
 */
package kr.co.lansavio.triplechain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("UseSparseArrays")
public abstract class BaseActivity extends Activity {
    public interface ResultHandler {
        void onResult(int resultCode, Intent data);
    }

    public interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    // Listener
    private final List<ResultListener> resultListeners = new ArrayList<ResultListener>();
    private Map<Integer, ResultHandler> resultHandlers = new ConcurrentHashMap<Integer, ResultHandler>();
    // RequestCode
    private AtomicInteger counter = new AtomicInteger(0);

    /**
     * Codes start at 1 and go up by one on each call, so pending requests get distinct handler
     * slots.
     */
    public int getNewRequestCode() {
        return counter.incrementAndGet();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ResultHandler
        ResultHandler handler = resultHandlers.get(requestCode);
        if (handler != null) {
            handler.onResult(resultCode, data);
            resultHandlers.remove(requestCode);
        }
        // ResultListener
        synchronized (this.resultListeners) {
            for (ResultListener listener : this.resultListeners) {
                listener.onResult(requestCode, resultCode, data);
            }
        }
    }

    public void registListener(ResultListener listener) {
        synchronized (this.resultListeners) {
            this.resultListeners.add(listener);
        }
    }

    public void startActivityForResult(Intent intent, ResultHandler handler) {
        int requestCode = getNewRequestCode();
        // ConcurrentHashMap rejects null values, so a null handler throws here before any activity
        // is started.
        resultHandlers.put(requestCode, handler);
        startActivityForResult(intent, requestCode);
    }
}
