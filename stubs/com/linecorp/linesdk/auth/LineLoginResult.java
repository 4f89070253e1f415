// Stand-in for the LINE SDK's LineLoginResult (a sign-in service, not rebuilt): the response code,
// the credential g() with its access token, and the error e().
package com.linecorp.linesdk.auth;

public class LineLoginResult {
    public enum Code { SUCCESS, CANCEL, AUTHENTICATION_AGENT_ERROR }

    public static class Credential {
        private final Token token;

        Credential(Token token) {
            this.token = token;
        }

        public Token a() {
            return token;
        }
    }

    public static class Token {
        private final String value;

        Token(String value) {
            this.value = value;
        }

        public String a() {
            return value;
        }
    }

    private final Code code;
    private final Credential credential;
    private final String error;

    LineLoginResult(Code code, String accessToken, String error) {
        this.code = code;
        this.credential = accessToken == null ? null : new Credential(new Token(accessToken));
        this.error = error;
    }

    public Code k() {
        return code;
    }

    public Credential g() {
        return credential;
    }

    public String e() {
        return error;
    }
}
