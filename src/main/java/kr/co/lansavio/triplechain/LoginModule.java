/*
 * Base class for each login provider. Subclasses implement the five abstract operations and report
 * outcomes through the helpers here, which tag each result with getLoginTypeName before passing it
 * to LoginManager.
 */
package kr.co.lansavio.triplechain;

import android.app.AlertDialog;

abstract class LoginModule {
    protected LoginManager mLoginManager;
    public abstract String getLoginTypeName();
    public abstract void initialize();
    public abstract void disconnect();
    public abstract void login(String loginInfo, boolean silent);
    public abstract void logout();

    LoginModule(LoginManager loginManager) {
        mLoginManager = loginManager;
    }

    void onDisconnect(boolean success) {
        mLoginManager.onDisconnect(getLoginTypeName(), success);
    }

    void onLoginFailed() {
        // Failure uses the same OnLogin3rdParty message as success, so the only difference Unity
        // sees is the empty token.
        mLoginManager.onLogin(getLoginTypeName(), "");
    }

    void onLoginSuccess(String tokens) {
        mLoginManager.onLogin(getLoginTypeName(), tokens);
    }

    void onLogout(boolean success) {
        mLoginManager.onLogout(getLoginTypeName(), success);
    }

    BaseActivity getActivity() {
        return mLoginManager.getActivity();
    }

    void showErrorMessage(String errorMessage) {
        // Needs a live activity. The dialog only informs: its OK button has no listener, and the
        // caller continues at once.
        new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle("Login Error")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
