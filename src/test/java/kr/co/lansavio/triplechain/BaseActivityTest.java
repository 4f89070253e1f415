/*
 * Checks that the launched BaseActivity is published as UnityPlayer.currentActivity, and how
 * activity results reach a per-request handler and the registered listeners.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest extends UnityHostTest {
    @Test
    public void startedActivityIsUnitysCurrentActivity() {
        assertSame(activity, UnityPlayer.currentActivity);
    }

    @Test
    public void handlerGetsItsOwnResultOnceAndListenersGetEveryResult() {
        List<Integer> handled = new ArrayList<>();
        List<Integer> heard = new ArrayList<>();
        activity.startActivityForResult(new Intent("screen"), (resultCode, data) -> handled.add(resultCode));
        activity.registListener((requestCode, resultCode, data) -> heard.add(requestCode));
        // Reads back the request code that startActivityForResult assigned, so the results below
        // can target it.
        int requestCode = shadowOf(activity).getNextStartedActivityForResult().requestCode;

        // Three results arrive: a foreign code, then two for the handler's own code. The handler
        // sees only the first of its own two, so it is dropped after one result, while the
        // listener hears all three.
        shadowOf(activity).callOnActivityResult(requestCode + 1, Activity.RESULT_CANCELED, null);
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        shadowOf(activity).callOnActivityResult(requestCode, Activity.RESULT_FIRST_USER, null);

        assertEquals(List.of(Activity.RESULT_OK), handled);
        assertEquals(List.of(requestCode + 1, requestCode, requestCode), heard);
    }
}
