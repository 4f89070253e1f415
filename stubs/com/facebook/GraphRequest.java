// Stand-in for the Facebook SDK's GraphRequest (a sign-in service, not rebuilt): only the delete
// request, which revokes the token's permissions.
package com.facebook;

import java.util.Collections;

import org.json.JSONObject;

public class GraphRequest {
    public interface e_2 {
        void onCompleted(q response);
    }

    private final AccessToken token;
    private final String graphPath;
    private final e_2 callback;

    private GraphRequest(AccessToken token, String graphPath, e_2 callback) {
        this.token = token;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest J(AccessToken token, String graphPath, e_2 callback) {
        return new GraphRequest(token, graphPath, callback);
    }

    public void i() {
        boolean revoked = token != null && "/me/permissions".equals(graphPath) && AccessToken.issued.remove(token.q());
        callback.onCompleted(new q(revoked ? new JSONObject(Collections.singletonMap("success", true)) : null));
    }
}
