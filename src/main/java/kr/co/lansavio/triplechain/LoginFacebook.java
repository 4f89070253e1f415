/*
 * A login module built on the Facebook SDK; it reports outcomes through the onLoginSuccess,
 * onLoginFailed, onLogout and onDisconnect callbacks of LoginModule. initialize creates
 * mCallbackManager, passes it and this object to g_2.e().o, and registers this object as a result
 * listener on the activity, so every activity result is forwarded to mCallbackManager. When
 * remember is set and AccessToken.g() is non-null, login hands this object to AccessToken.u.
 * Otherwise it requests public_profile through g_2.e().j. Outcomes then arrive through the token
 * callbacks and through onSuccess, onCancel and onError.
 */
package kr.co.lansavio.triplechain;

import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.d_2;
import com.facebook.f_2;
import com.facebook.login.g_2;
import com.facebook.login.h;
import com.facebook.q;

import java.util.Arrays;

import org.json.JSONObject;

final class LoginFacebook extends LoginModule implements BaseActivity.ResultListener, f_2<h>, AccessToken.b_2 {

	private static final String LOGIN_TYPE_NAME = "Facebook";
	private static final String TAG = "kr.co.lansavio.triplechain.LoginFacebook";
	
	private d_2 mCallbackManager;
	
	/**
	 * mCallbackManager doubles as the initialized flag, so setup and listener registration run
	 * once per instance.
	 */
	private boolean isInitialized() {
		return (mCallbackManager != null);
	}
	
    LoginFacebook(LoginManager manager) {
		super(manager);
	}
	
	@Override
	public String getLoginTypeName() {
		return LOGIN_TYPE_NAME;
	}

	@Override
	public void initialize() {
		if (isInitialized()) {
			return;
		}
		
		mCallbackManager = d_2.a.a();
		
		g_2.e().o(mCallbackManager, this);

		// Register for Activity Result
		getActivity().registListener(this);
	}

	@Override
	public void login(String email, boolean remember) {
		AccessToken accessToken = AccessToken.g();
		
		// Both conditions must hold for the first path; with remember false, any stored token is
		// ignored and the permission request goes out.
		if (remember && accessToken != null) {
			AccessToken.u(this);
		}
		else {			
	        String[] permissions = new String[] {"public_profile"};
	        
	        g_2.e().j(getActivity(), Arrays.asList(permissions));
		}
	}

	@Override
	public void OnTokenRefreshFailed(com.facebook.h error) {
		Log.e(TAG, "OnTokenRefreshFailed: " + error);
		// Passes null to AccessToken.v and retries with remember false, so the retry goes straight
		// to the permission request and does not come back here.
		AccessToken.v(null);
		login("", false);
	}

	@Override
	public void OnTokenRefreshed(AccessToken token) {
		onLoginSuccess(token.q());
	}

	@Override
	public void logout() {
		g_2.e().k();
		onLogout(true);
	}

	@Override
	public void disconnect() {	
		GraphRequest graphRequest = GraphRequest.J(AccessToken.g(), "/me/permissions", new GraphRequest.e_2() {
			@Override
            public void onCompleted(q response) {
                JSONObject result = response.h();
                // A null JSON body counts as failure; only a true success field leads to
                // g_2.e().k() and onDisconnect(true).
                if(result != null && result.optBoolean("success")) {
                	g_2.e().k();
                	onDisconnect(true);
                }
                else {
                	onDisconnect(false);
                }
            }
        });
        graphRequest.i();
	}
	
	@Override
	public void onCancel() {
		onLoginFailed();
	}

	@Override
	public void onError(com.facebook.h error) {
		Log.e(TAG, "onError: " + error);
		showErrorMessage(error.getLocalizedMessage());
		onLoginFailed();
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent intent) {
		// Runs for every activity result, including those with unrelated request codes, because
		// the listener is registered for all of them.
		mCallbackManager.a(requestCode, resultCode, intent);
	}

	@Override
	public void onSuccess(h result) {
		onLoginSuccess(result.a().q());
	}
	
}
