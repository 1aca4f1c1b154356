// Stand-in for a signed-in TapTap account: its profile and access token.
package com.taptap.sdk.login;

import com.taptap.sdk.login.internal.bean.Profile;

public class TapTapAccount {
    private final Profile profile;
    private final AccessToken accessToken;

    public TapTapAccount(Profile profile, AccessToken accessToken) {
        this.profile = profile;
        this.accessToken = accessToken;
    }

    public String getName() {
        return profile.getName();
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Profile getProfile() {
        return profile;
    }
}
