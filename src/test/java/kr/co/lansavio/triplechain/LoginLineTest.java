/*
 * Checks Line login through LoginManager: the channel id passed to the screen, token and cancel
 * replies, the fast failure when the manifest lacks a channel id, and replies for an unknown login
 * type.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginLineTest extends UnityHostTest {
    private static final String REPLY = "LoginManager.OnMessageFromNative ";
    /**
     * A non-remembered Line login with an empty third element.
     */
    private static final String LOGIN = "[\"login\",\"Line\",\"\",false]";

    @Test
    public void loginReturnsTheAccessTokenAndCancelFails() {
        LoginManager.onMessageFromUnity(LOGIN);
        Intent screen = answer(Activity.RESULT_OK, new Intent().putExtra("accessToken", "line-token"));
        // The screen's channelId extra comes from the manifest meta-data
        // "triplechain.line.channelId".
        assertEquals("LINE_CHANNEL_ID", screen.getStringExtra("channelId"));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Line\",\"line-token\"]", lastSentToUnity());

        LoginManager.onMessageFromUnity(LOGIN);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Line\",\"\"]", lastSentToUnity());
    }

    @Test
    public void loginWithoutChannelIdFailsAtOnce() {
        // With the meta-data removed, no screen starts and the failure reply is sent at once.
        setMetaData("triplechain.line.channelId", null);
        LoginManager.onMessageFromUnity(LOGIN);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Line\",\"\"]", lastSentToUnity());
    }

    @Test
    public void unknownTypeFailsEveryCall() {
        // An unknown type still gets a reply from each action, under that action's callback name.
        // sentToUnity lists the three replies in order.
        LoginManager.onMessageFromUnity("[\"login\",\"Nope\",\"\",false]");
        LoginManager.onMessageFromUnity("[\"logout\",\"Nope\"]");
        LoginManager.onMessageFromUnity("[\"disconnect\",\"Nope\"]");
        assertEquals(List.of(REPLY + "[\"OnLogin3rdParty\",\"Nope\",\"\"]",
                REPLY + "[\"OnLogout3rdParty\",\"Nope\",false]",
                REPLY + "[\"OnDisconnect3rdParty\",\"Nope\",false]"), sentToUnity());
    }
}
