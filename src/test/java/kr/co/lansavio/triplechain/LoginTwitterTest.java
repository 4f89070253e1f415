/*
 * Tests Twitter OAuth login end to end. LoginTwitter starts TwitterAuthActivity, which posts the
 * Unity-signed header to a local request_token endpoint and then loads the authorize page. The
 * server accepts only a POST carrying exactly HEADER and answers 401 otherwise. Its base URL
 * reaches the activity through the meta-data "triplechain.twitter.baseUrl", set before each test.
 * openSignIn runs the activity until it loads the page or finishes. followCallback or finishSignIn
 * then feeds the activity's result back to LoginTwitter.
 */
package kr.co.lansavio.triplechain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoginTwitterTest extends UnityHostTest {
    private static final String REPLY = "LoginManager.OnMessageFromNative ";
    /**
     * The server compares the Authorization header to this string exactly, so any other value gets
     * 401.
     */
    private static final String HEADER = "OAuth oauth_consumer_key=\"key\", oauth_signature=\"sig\"";

    private HttpServer server;
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oauth/request_token", exchange -> {
            boolean signed = "POST".equals(exchange.getRequestMethod())
                    && HEADER.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "oauth_token=req-token&oauth_token_secret=req-secret&oauth_callback_confirmed=true"
                    .getBytes(StandardCharsets.UTF_8);
            // A 401 is sent with length -1 (no body); writing the empty array then adds nothing.
            exchange.sendResponseHeaders(signed ? 200 : 401, signed ? body.length : -1);
            exchange.getResponseBody().write(signed ? body : new byte[0]);
            exchange.close();
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        setMetaData("triplechain.twitter.baseUrl", baseUrl);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the sign-in screen that LoginTwitter opened, until it loads its page or ends. */
    private TwitterAuthActivity openSignIn(String authHeader) throws InterruptedException {
        // JSONObject.quote escapes the header's inner quotes so it embeds as the message's third
        // string element.
        LoginManager.onMessageFromUnity("[\"login\",\"Twitter\"," + org.json.JSONObject.quote(authHeader) + ",false]");
        // peek leaves the started intent queued in the shadow.
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        // setup runs onCreate, which starts the background request for the token.
        TwitterAuthActivity signIn = Robolectric.buildActivity(TwitterAuthActivity.class, started.intent).setup().get();
        // Waits up to 500 × 10 ms. It stops early once the activity finishes (request failed) or
        // its WebView records a loaded URL (token received).
        for (int i = 0; i < 500 && !signIn.isFinishing() && webView(signIn).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return signIn;
    }

    private static ShadowWebView webView(TwitterAuthActivity signIn) {
        // TwitterAuthActivity sets a lone WebView as its content, so it is the first child of the
        // content frame.
        return shadowOf((WebView) ((ViewGroup) signIn.findViewById(android.R.id.content)).getChildAt(0));
    }

    private void finishSignIn(TwitterAuthActivity signIn) {
        assertTrue(signIn.isFinishing());
        // Returns the activity's result code and intent to LoginTwitter as the answer to its
        // request.
        answer(shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
    }

    private void followCallback(TwitterAuthActivity signIn, String query) {
        ShadowWebView page = webView(signIn);
        assertEquals(baseUrl + "/oauth/authorize?oauth_token=req-token", page.getLastLoadedUrl());
        // Calls the client hook directly with a callback URL. oauth_verifier ends with RESULT_OK
        // and denied ends with RESULT_CANCELED.
        page.getWebViewClient().shouldOverrideUrlLoading(null, "triplechain://callback?" + query);
        finishSignIn(signIn);
    }

    @Test
    public void loginReturnsTokenSecretAndVerifier() throws Exception {
        followCallback(openSignIn(HEADER), "oauth_token=req-token&oauth_verifier=verifier");
        // The reply joins token, secret and verifier with '&': "req-token&req-secret&verifier".
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Twitter\",\"req-token&req-secret&verifier\"]", lastSentToUnity());
    }

    @Test
    public void deniedLoginFailsWithoutDialog() throws Exception {
        followCallback(openSignIn(HEADER), "denied=req-token");
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Twitter\",\"\"]", lastSentToUnity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedRequestTokenShowsTheErrorAndFails() throws Exception {
        // The wrong header draws a 401, so the activity ends with RESULT_FIRST_USER. Its "401
        // Unauthorized" description is shown in the dialog.
        finishSignIn(openSignIn("OAuth oauth_signature=\"wrong\""));
        assertEquals(REPLY + "[\"OnLogin3rdParty\",\"Twitter\",\"\"]", lastSentToUnity());
        assertEquals("401 Unauthorized", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
