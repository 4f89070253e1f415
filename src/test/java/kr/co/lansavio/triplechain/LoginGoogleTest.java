/*
 * Drives Google sign-in through LoginManager messages: interactive login, silent login with and
 * without a remembered account, logout, disconnect and the error paths. Each step checks the exact
 * reply string sent to Unity.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginGoogleTest extends UnityHostTest {
    private static final String REPLY = "LoginManager.OnMessageFromNative ";

    /**
     * Runs a full interactive sign-in that returns idToken. It also checks the clientId extra that
     * the launched screen carried.
     */
    private void signIn(String idToken) {
        LoginManager.onMessageFromUnity("[\"login\",\"Google\",\"\",false]");
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("idToken", idToken));
        assertEquals("GOOGLE_CLIENT_ID.apps.googleusercontent.com", screen.getStringExtra("clientId"));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Google\",\"" + idToken + "\"]", lastSentToUnity());
    }

    @Test
    public void loginSilentLoginAndLogout() {
        signIn("id-token-1");

        // With an account remembered, the silent login starts no screen and reuses the previous
        // token.
        LoginManager.onMessageFromUnity("[\"login\",\"Google\",\"\",true]");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Google\",\"id-token-1\"]", lastSentToUnity());

        LoginManager.onMessageFromUnity("[\"logout\",\"Google\"]");
        assertEquals(REPLY + "[\"OnLogout3rdParty\",\"Google\",true]", lastSentToUnity());

        // Nobody is remembered now: the silent login falls back to the sign-in screen.
        LoginManager.onMessageFromUnity("[\"login\",\"Google\",\"\",true]");
        answer(Activity.RESULT_OK, new Intent().putExtra("idToken", "id-token-2"));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Google\",\"id-token-2\"]", lastSentToUnity());
    }

    @Test
    public void cancelFailsQuietlyAndOtherErrorsShowTheDialog() {
        LoginManager.onMessageFromUnity("[\"login\",\"Google\",\"\",false]");
        // A cancel fails with an empty token and no dialog.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Google\",\"\"]", lastSentToUnity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        LoginManager.onMessageFromUnity("[\"login\",\"Google\",\"\",false]");
        // RESULT_OK alone is not success. An intent with statusCode and no idToken yields an empty
        // token and a dialog whose text the test takes from d_2.a(7).
        answer(Activity.RESULT_OK, new Intent().putExtra("statusCode", 7));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Google\",\"\"]", lastSentToUnity());
        assertEquals(d_2.a(7), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void disconnectSucceedsOnlyWhenSignedIn() {
        signIn("id-token-3");
        LoginManager.onMessageFromUnity("[\"disconnect\",\"Google\"]");
        // Disconnect succeeds right after a sign-in. The repeat below replies false because no one
        // is signed in any more.
        assertEquals(REPLY + "[\"OnDisconnect3rdParty\",\"Google\",true]", lastSentToUnity());

        LoginManager.onMessageFromUnity("[\"disconnect\",\"Google\"]");
        assertEquals(REPLY + "[\"OnDisconnect3rdParty\",\"Google\",false]", lastSentToUnity());
    }
}
