// Stand-in for the TapTap SDK options: client id and client token.
package com.taptap.sdk.core;

public class TapTapSdkOptions {
    private final String clientId;
    private final String clientToken;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        // Ignores region, which the real SDK uses to pick servers.
        this.clientId = clientId;
        this.clientToken = clientToken;
    }

    public void setEnableLog(boolean enableLog) {
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }
}
