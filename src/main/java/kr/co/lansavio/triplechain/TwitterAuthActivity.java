package kr.co.lansavio.triplechain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * OAuth 1.0a sign-in for LoginTwitter. The request token is asked for with the Authorization header
 * that Unity signed ("auth_header"), then the authorize page is shown. Its callback URL ends the
 * activity with oauth_token, oauth_token_secret and oauth_verifier. A denial or the back key gives
 * RESULT_CANCELED; a failed request gives RESULT_FIRST_USER with "error_desc".
 */
public class TwitterAuthActivity extends Activity {
    private WebView webView;
    private String token;
    private String tokenSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String verifier = uri.getQueryParameter("oauth_verifier");
                if (verifier != null) {
                    setResult(RESULT_OK, new Intent()
                            .putExtra("oauth_token", token)
                            .putExtra("oauth_token_secret", tokenSecret)
                            .putExtra("oauth_verifier", verifier));
                } else if (uri.getQueryParameter("denied") != null) {
                    setResult(RESULT_CANCELED);
                } else {
                    return false;
                }
                finish();
                return true;
            }
        });
        setContentView(webView);

        // The server's base URL is the manifest setting "triplechain.twitter.baseUrl".
        String baseUrl = SystemUtil.getMetaDataString("triplechain.twitter.baseUrl");
        String authHeader = getIntent().getStringExtra("auth_header");
        new Thread(() -> requestToken(baseUrl, authHeader)).start();
    }

    private void requestToken(String baseUrl, String authHeader) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "/oauth/request_token").openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", authHeader);
            conn.setDoOutput(true);
            conn.getOutputStream().close();

            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                fail(conn.getResponseCode() + " " + conn.getResponseMessage());
                return;
            }

            // The answer is form-encoded, e.g. oauth_token=t&oauth_token_secret=s&...
            String body = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8")).readLine();
            Uri answer = Uri.parse("?" + body);
            token = answer.getQueryParameter("oauth_token");
            tokenSecret = answer.getQueryParameter("oauth_token_secret");

            runOnUiThread(() -> webView.loadUrl(baseUrl + "/oauth/authorize?oauth_token=" + Uri.encode(token)));
        } catch (IOException e) {
            fail(e.toString());
        }
    }

    private void fail(String description) {
        runOnUiThread(() -> {
            setResult(RESULT_FIRST_USER, new Intent().putExtra("error_desc", description));
            finish();
        });
    }
}
