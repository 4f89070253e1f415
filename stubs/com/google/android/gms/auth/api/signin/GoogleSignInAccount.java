// Stand-in for Google Sign-In's account (a sign-in service, not rebuilt): the id token the sign-in
// screen returned.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String A() {
        return idToken;
    }
}
