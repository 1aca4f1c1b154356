// Stand-in for a TapTap access token: the token string and the scopes it was granted for.
package com.taptap.sdk.login;

public class AccessToken {
    private final String kid;
    private final String[] scopes;

    public AccessToken(String kid, String[] scopes) {
        this.kid = kid;
        this.scopes = scopes;
    }

    /** 令牌字符串 */
    public String getKid() {
        return kid;
    }

    public String[] getScopes() {
        return scopes;
    }
}
