// Stand-in for the LINE SDK's LineAuthenticationParams (a sign-in service, not rebuilt): the scopes
// asked for, set through the builder c_2.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.n;

import java.util.ArrayList;
import java.util.List;

public class LineAuthenticationParams {
    final ArrayList<String> scopes = new ArrayList<>();

    public static class c_2 {
        private final LineAuthenticationParams params = new LineAuthenticationParams();

        public void f(List<n> scopes) {
            for (n scope : scopes) {
                params.scopes.add(scope.code);
            }
        }

        public LineAuthenticationParams e() {
            return params;
        }
    }
}
