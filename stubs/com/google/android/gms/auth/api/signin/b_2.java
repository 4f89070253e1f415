// Stand-in for Google Sign-In's client (shrunk name b_2; a sign-in service, not rebuilt), working on
// the account that a remembers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import d.a.a.d.g.h;

public class b_2 {
    private final GoogleSignInOptions options;

    b_2(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent for the sign-in screen. */
    public Intent m() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("clientId", options.clientId);
    }

    /** Revokes access: succeeds only when an account was signed in. */
    public h<Void> n() {
        boolean signedIn = a.lastAccount != null;
        a.lastAccount = null;
        return new h<>(null, signedIn ? null : new com.google.android.gms.common.api.b_2(4));
    }

    /** Signs out. */
    public h<Void> o() {
        a.lastAccount = null;
        return new h<>(null, null);
    }

    /** Silent sign-in: the remembered account, or code 4 (sign-in required). */
    public h<GoogleSignInAccount> p() {
        return a.lastAccount != null ? new h<>(a.lastAccount, null)
                : new h<>(null, new com.google.android.gms.common.api.b_2(4));
    }
}
