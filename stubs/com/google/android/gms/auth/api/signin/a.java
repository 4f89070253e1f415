// Stand-in for Google Sign-In's entry point (shrunk name a; a sign-in service, not rebuilt). The
// sign-in screen answers with extra "idToken", or "statusCode" when it failed; no data is a cancel.
// The last account signed in is remembered for the client's silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import d.a.a.d.g.h;

public class a {
    static GoogleSignInAccount lastAccount;

    public static b_2 a(Activity activity, GoogleSignInOptions options) {
        return new b_2(options);
    }

    public static h<GoogleSignInAccount> c(Intent data) {
        int code = data == null ? 12501 : data.getIntExtra("statusCode", 0);
        if (code != 0) {
            return new h<>(null, new com.google.android.gms.common.api.b_2(code));
        }
        lastAccount = new GoogleSignInAccount(data.getStringExtra("idToken"));
        return new h<>(lastAccount, null);
    }
}
