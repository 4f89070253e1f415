// Stand-in for Google Play services' ApiException (shrunk name b_2; not rebuilt): a status code.
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode) {
        super(String.valueOf(statusCode));
        this.statusCode = statusCode;
    }

    public int a() {
        return statusCode;
    }
}
