// Stand-in for the Facebook SDK's AccessToken (a sign-in service, not rebuilt). It keeps the
// current token and the tokens it issued that were not revoked; only those refresh.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public class AccessToken {
    public interface b_2 {
        void OnTokenRefreshed(AccessToken token);

        void OnTokenRefreshFailed(h error);
    }

    static final Set<String> issued = new HashSet<>();
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String q() {
        return token;
    }

    public static AccessToken g() {
        return current;
    }

    public static void v(AccessToken token) {
        current = token;
    }

    public static void u(b_2 callback) {
        if (current != null && issued.contains(current.token)) {
            callback.OnTokenRefreshed(current);
        } else {
            callback.OnTokenRefreshFailed(new h("The access token is not valid"));
        }
    }
}
