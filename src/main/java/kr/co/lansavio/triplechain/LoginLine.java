/*
 * Runs LINE login through the activity-result flow and reports the access token or a failure to
 * the login manager. initialize, logout and disconnect have empty bodies, so login is the only
 * operation that does anything.
 */
package kr.co.lansavio.triplechain;

import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.linecorp.linesdk.auth.a;
import com.linecorp.linesdk.n;

import java.util.Arrays;

final class LoginLine extends LoginModule {
    private static final String TAG = LoginLine.class.getName();
    private static final String LOGIN_TYPE_NAME = "Line";

    LoginLine(LoginManager loginManager) {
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
        String line_channel_id = SystemUtil.getMetaDataString("triplechain.line.channelId");
        // Without the channel id in meta-data, failure is reported at once and no activity is
        // started.
        if(line_channel_id == null) {
            onLoginFailed();
            return;
        }

        LineAuthenticationParams.c_2 builder = new LineAuthenticationParams.c_2();
        // The authentication params carry a one-element scope list built from n.c.
        builder.f(Arrays.asList(n.c));
        LineAuthenticationParams lineAuthenticationParams = builder.e();

        Intent loginIntent = a.b(getActivity(), line_channel_id, lineAuthenticationParams);
        getActivity().startActivityForResult(loginIntent, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                LineLoginResult result = a.d(data);
                // SUCCESS returns early. CANCEL and every other status fall through to the single
                // onLoginFailed call after the switch, and the default case also logs the error.
                switch (result.k()) {
                    case SUCCESS: {
                        String accessToken = result.g().a().a();
                        // The nested getters lead to the string that is sent to Unity as this
                        // provider's token.
                        onLoginSuccess(accessToken);
                        return;
                    }

                    case CANCEL:
                        Log.i(TAG, "LINE login canceled by user.");
                        break;

                    default:
                        Log.e(TAG, "LINE login failed: " + result.e().toString());
                }
                onLoginFailed();
            }
        });
    }

    @Override
    public void logout() {
    }
}
