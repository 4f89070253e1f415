/*
 * Drives Facebook login, remembered login, disconnect and logout through LoginManager's JSON
 * messages. After each step it compares the exact reply string sent back to Unity.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One test: LoginFacebook registers its result listener once, on the activity current when
 * LoginManager is built, so every case here shares that activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFacebookTest extends UnityHostTest {
    /**
     * Every reply starts with this prefix, followed by a JSON array of the callback name, the
     * login type and the result.
     */
    private static final String REPLY = "LoginManager.OnMessageFromNative ";

    private static void login(boolean remember) {
        // Builds ["login","Facebook","",<remember>]; for example, login(true) sends
        // ["login","Facebook","",true].
        LoginManager.onMessageFromUnity("[\"login\",\"Facebook\",\"\"," + remember + "]");
    }

    @Test
    public void loginRememberLogoutAndDisconnect() {
        login(false);
        // answer completes the started login screen. The test expects its access_token extra to be
        // forwarded as the login result.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Facebook\",\"fb-token\"]", lastSentToUnity());

        // Remembered: the current token is refreshed without a screen.
        login(true);
        // A remembered login starts no screen and replies with the current token.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Facebook\",\"fb-token\"]", lastSentToUnity());

        LoginManager.onMessageFromUnity("[\"disconnect\",\"Facebook\"]");
        assertEquals(REPLY + "[\"OnDisconnect3rdParty\",\"Facebook\",true]", lastSentToUnity());
        LoginManager.onMessageFromUnity("[\"disconnect\",\"Facebook\"]");
        // The second disconnect finds nothing connected and replies false.
        assertEquals(REPLY + "[\"OnDisconnect3rdParty\",\"Facebook\",false]", lastSentToUnity());

        // A token that was revoked does not refresh: it is cleared and the screen opens.
        AccessToken.v(new AccessToken("fb-token"));
        login(true);
        assertNull(AccessToken.g());
        // A cancel yields an empty token and, as checked below, no dialog.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Facebook\",\"\"]", lastSentToUnity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        login(false);
        // RESULT_FIRST_USER with an error_message also yields an empty token, but this time the
        // message is shown in a dialog.
        answer(Activity.RESULT_FIRST_USER, new Intent().putExtra("error_message", "Network down"));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Facebook\",\"\"]", lastSentToUnity());
        assertEquals("Network down", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        login(false);
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token-2"));
        assertNotNull(AccessToken.g());
        // Logout replies true and, as asserted next, leaves no token behind.
        LoginManager.onMessageFromUnity("[\"logout\",\"Facebook\"]");
        assertEquals(REPLY + "[\"OnLogout3rdParty\",\"Facebook\",true]", lastSentToUnity());
        assertNull(AccessToken.g());
    }
}
