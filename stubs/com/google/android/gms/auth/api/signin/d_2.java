// Stand-in for Google Sign-In's status code texts (shrunk name d_2; a sign-in service, not rebuilt).
package com.google.android.gms.auth.api.signin;

public class d_2 {
    public static String a(int code) {
        switch (code) {
            case 4: return "Sign-in required (4)";
            case 7: return "Network error (7)";
            case 10: return "Developer error (10)";
            case 12500: return "Sign-in failed (12500)";
            case 12501: return "Sign-in cancelled (12501)";
            default: return "Status code " + code;
        }
    }
}
