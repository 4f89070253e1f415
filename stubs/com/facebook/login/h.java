// Stand-in for the Facebook SDK's LoginResult (shrunk name h; not rebuilt).
package com.facebook.login;

import com.facebook.AccessToken;

public class h {
    private final AccessToken token;

    public h(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
