// Stand-in for the Facebook SDK's LoginManager (shrunk name g_2; a sign-in service, not rebuilt):
// it opens the login screen for result with its own request code.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.d_2;
import com.facebook.f_2;

import java.util.ArrayList;
import java.util.Collection;

public class g_2 {
    public static final int REQUEST_CODE = 0xface;

    private static final g_2 instance = new g_2();

    public static g_2 e() {
        return instance;
    }

    public void o(d_2 callbackManager, f_2<h> callback) {
        callbackManager.register(callback);
    }

    public void j(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void k() {
        AccessToken.v(null);
    }
}
