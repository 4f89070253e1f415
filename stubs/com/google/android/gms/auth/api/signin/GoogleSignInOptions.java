// Stand-in for Google Sign-In's options (a sign-in service, not rebuilt): p is the default, and
// the builder a asks for an id token for a client id.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions p = new GoogleSignInOptions(null);

    final String clientId;

    private GoogleSignInOptions(String clientId) {
        this.clientId = clientId;
    }

    public static class a {
        private String clientId;

        public a(GoogleSignInOptions options) {
            clientId = options.clientId;
        }

        public void c(String serverClientId) {
            clientId = serverClientId;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(clientId);
        }
    }
}
