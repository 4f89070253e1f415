// Stand-in for the Facebook SDK's GraphResponse (shrunk name q; not rebuilt).
package com.facebook;

import org.json.JSONObject;

public class q {
    private final JSONObject json;

    q(JSONObject json) {
        this.json = json;
    }

    public JSONObject h() {
        return json;
    }
}
