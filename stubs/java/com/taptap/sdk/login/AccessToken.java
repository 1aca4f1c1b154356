// Stand-in for a TapTap access token: the token string.
package com.taptap.sdk.login;

public class AccessToken {
    private final String kid;

    public AccessToken(String kid) {
        this.kid = kid;
    }
}
