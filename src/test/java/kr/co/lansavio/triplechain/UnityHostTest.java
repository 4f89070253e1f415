/*
 * Base for the host tests: before each test it builds and starts the activity. Its helpers read
 * what reached Unity from Robolectric's captured log under tag "Unity", run queued main-looper
 * tasks, answer the screen opened for result and set application meta-data.
 */
package kr.co.lansavio.triplechain;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Starts the activity as Android does, and reads what the project sent to Unity. */
abstract class UnityHostTest {
    UnityPlayerActivity activity;

    @Before
    public void startActivity() {
        // setup() drives the activity through create, start and resume, as a launch would.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    static List<String> sentToUnity() {
        // Lists every "Unity" log entry since the test began, oldest first; this class removes
        // none, so callers track what they already read.
        return ShadowLog.getLogsForTag("Unity").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    static String lastSentToUnity() {
        List<String> sent = sentToUnity();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the screen the activity opened for result, as its user would; returns its intent. */
    Intent answer(int resultCode, Intent data) {
        // Takes the queued request; with none queued, started is null and the next line throws, so
        // callers check first.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).callOnActivityResult(started.requestCode, resultCode, data);
        idle();
        return started.intent;
    }

    static void setMetaData(String key, String value) {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(packageName).applicationInfo.metaData.putString(key, value);
    }
}
