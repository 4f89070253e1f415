// Stand-in for the LINE SDK's LineLoginApi (shrunk name a; a sign-in service, not rebuilt). The
// login screen answers with extra "accessToken", or "error" when it failed; no data is a cancel.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

public class a {
    public static Intent b(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent("com.linecorp.linesdk.LOGIN")
                .putExtra("channelId", channelId)
                .putStringArrayListExtra("scopes", params.scopes);
    }

    public static LineLoginResult d(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineLoginResult.Code.CANCEL, null, null);
        }
        String error = data.getStringExtra("error");
        if (error != null) {
            return new LineLoginResult(LineLoginResult.Code.AUTHENTICATION_AGENT_ERROR, null, error);
        }
        return new LineLoginResult(LineLoginResult.Code.SUCCESS, data.getStringExtra("accessToken"), null);
    }
}
