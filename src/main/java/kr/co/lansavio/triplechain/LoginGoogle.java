/*
 * Runs Google sign-in for the login manager and reports the resulting token or failure through the
 * LoginModule callbacks. initialize builds one client from the app's meta-data client id. login
 * either takes the client's silent path, or first runs its o() call and then launches the
 * interactive sign-in activity. Both paths end in handleSignInResult, which forwards the account's
 * token, reports failure, or, for code 4, falls back to the interactive activity. disconnect and
 * logout pass the task's m() flag back through onDisconnect and onLogout.
 */
package kr.co.lansavio.triplechain;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.a;
import com.google.android.gms.auth.api.signin.b_2;
import com.google.android.gms.auth.api.signin.d_2;

import d.a.a.d.g.c_2;
import d.a.a.d.g.h;

final class LoginGoogle extends LoginModule {
    private static final String TAG = LoginGoogle.class.getName();
    private static final String LOGIN_TYPE_NAME = "Google";
    /**
     * Null until initialize runs. The sign-in, login, logout and disconnect paths all dereference
     * it, so initialize must come first.
     */
    private b_2 mGoogleSignInClient;

    LoginGoogle(LoginManager loginManager) {
        super(loginManager);
    }

    private void handleSignInResult(h<GoogleSignInAccount> completedTask)
    {
        try {
            // j either yields the account or throws the b_2 exception caught below, so success and
            // every failure arrive through this one method.
            GoogleSignInAccount signInAccount = completedTask.j(com.google.android.gms.common.api.b_2.class);
            String idToken = signInAccount.A();
            Log.d(TAG, "Google idToken received");
            onLoginSuccess(idToken);

        } catch (com.google.android.gms.common.api.b_2 e) {
            switch(e.a()) {
                case 4: // SIGN_IN_REQUIRED
                    Log.d(TAG, "SIGN_IN_REQUIRED");
                    // Code 4 is not treated as failure: the interactive activity is launched, and
                    // its result re-enters this method.
                    startSignInActivity();
                    break;

                case 12501: // SIGN_IN_CANCELLED
                    Log.d(TAG, "SIGN_IN_CANCELLED");
                    onLoginFailed();
                    break;

                case 13: // ERROR
                    Log.d(TAG, "ERROR");
                    onLoginFailed();
                    break;

                default:
                    Log.e(TAG, "signInResult:failed code=" + e.a());
                    // Codes not listed above show a dialog with the text d_2.a returns for the
                    // code, then report failure with an empty token.
                    showErrorMessage(d_2.a(e.a()));
                    onLoginFailed();
            }
        }
    }

    private boolean isInitialized() {
        return mGoogleSignInClient != null;
    }

    private void silentSignIn() {
        mGoogleSignInClient.p()
            .b(new c_2<GoogleSignInAccount>() {
                @Override
                public void onComplete(h<GoogleSignInAccount> task) {
                    handleSignInResult(task);
                }
            });
    }

    private void startSignInActivity() {
        Intent signInIntent = mGoogleSignInClient.m();
        // resultCode is not checked; the outcome is taken only from the task that a.c builds from
        // the returned data.
        getActivity().startActivityForResult(signInIntent, new BaseActivity.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                h<GoogleSignInAccount> task = a.c(data);
                handleSignInResult(task);
            }
        });
    }

    // -------------------- LoginModule override methods --------------------
    @Override
    public void disconnect() {
        mGoogleSignInClient.n()
            .b(new c_2<Void>() {
                @Override
                public void onComplete(h<Void> task) {
                    onDisconnect(task.m());
                }
            });
    }

    @Override
    public String getLoginTypeName() {
        return LOGIN_TYPE_NAME;
    }

    @Override
    public void initialize() {
        // Repeated calls keep the first client. LoginManager's constructor calls this, so
        // getActivity must already return the Unity activity when LoginManager is first used.
        if(isInitialized())
            return;

        GoogleSignInOptions.a builder = new GoogleSignInOptions.a(GoogleSignInOptions.p);
        builder.c(SystemUtil.getMetaDataString("triplechain.google.clientId"));
        GoogleSignInOptions googleSignInOptions = builder.a();

        mGoogleSignInClient = a.a(getActivity(), googleSignInOptions);
    }

    @Override
    public void login(String loginInfo, boolean silent) {
        if(silent) {
            silentSignIn();
        } else {
            // startSignInActivity runs once the o() task completes, whether it succeeded or not,
            // because the task is never inspected.
            mGoogleSignInClient.o().b(new c_2<Void>() {
                @Override
                public void onComplete(h<Void> task) {
                    startSignInActivity();
                }
            });
        }
    }

    @Override
    public void logout() {
        mGoogleSignInClient.o().b(new c_2<Void>() {
            @Override
            public void onComplete(h<Void> task) {
                onLogout(task.m());
            }
        });
    }
}
