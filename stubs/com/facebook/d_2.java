// Stand-in for the Facebook SDK's CallbackManager (shrunk name d_2; a sign-in service, not
// rebuilt). It reads the login screen's result: RESULT_OK with extra "access_token", which becomes
// the current token, RESULT_CANCELED, or another code with extra "error_message".
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.g_2;

public class d_2 {
    public static class a {
        public static d_2 a() {
            return new d_2();
        }
    }

    private f_2<com.facebook.login.h> callback;

    public void register(f_2<com.facebook.login.h> callback) {
        this.callback = callback;
    }

    public boolean a(int requestCode, int resultCode, Intent data) {
        if (requestCode != g_2.REQUEST_CODE || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"));
            AccessToken.issued.add(token.q());
            AccessToken.v(token);
            callback.onSuccess(new com.facebook.login.h(token));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(new h(data == null ? null : data.getStringExtra("error_message")));
        }
        return true;
    }
}
