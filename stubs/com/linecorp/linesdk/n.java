// Stand-in for the LINE SDK's Scope (shrunk name n; a sign-in service, not rebuilt).
package com.linecorp.linesdk;

public class n {
    public static final n c = new n("profile");

    public final String code;

    private n(String code) {
        this.code = code;
    }
}
