/*
 * Runs Twitter login by starting TwitterAuthActivity with the auth header supplied by the caller,
 * then turning the result extras into a token string for the login manager. initialize, logout and
 * disconnect have empty bodies.
 */
package kr.co.lansavio.triplechain;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

final class LoginTwitter extends LoginModule {
    private static final String TAG = LoginTwitter.class.getName();
    private static final String LOGIN_TYPE_NAME = "Twitter";

    LoginTwitter(LoginManager loginManager) {
        super(loginManager);
    }

    // -------------------- LoginModule override methods --------------------
    @Override
    public void disconnect() {
    }

    @Override
    public String getLoginTypeName() {
        return LOGIN_TYPE_NAME;
    }

    @Override
    public void initialize() {
    }

    @Override
    public void login(String loginInfo, boolean silent) {
        // The intent is built from UnityPlayer.currentActivity, while startActivityForResult uses
        // getActivity. Both read the same field through LoginManager.
        Intent intent = new Intent(UnityPlayer.currentActivity, TwitterAuthActivity.class);
        // loginInfo from Unity is passed through unchanged as the auth_header extra.
        intent.putExtra("auth_header", loginInfo);

        getActivity().startActivityForResult(intent, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // A cancel fails without a dialog; any other code shows "error_desc" first.
                switch(resultCode) {
                    case Activity.RESULT_OK:
                        String token = data.getStringExtra("oauth_token");
                        String secret = data.getStringExtra("oauth_token_secret");
                        String verifier = data.getStringExtra("oauth_verifier");
                        // Example: token a, secret b and verifier c give the token "a&b&c".
                        String accessToken = String.format("%s&%s&%s", token, secret, verifier);
                        onLoginSuccess(accessToken);
                        break;

                    case Activity.RESULT_CANCELED:
                        onLoginFailed();
                        break;

                    default:
                        // Result codes other than OK and CANCELED expect an error_desc extra to
                        // fill the dialog.
                        String errorMessage = data.getStringExtra("error_desc");
                        showErrorMessage(errorMessage);
                        onLoginFailed();
                }
            }
        });
    }

    @Override
    public void logout() {
    }
}
