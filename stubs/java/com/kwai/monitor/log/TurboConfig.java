// Stand-in for the Kuaishou tracker config: app id, name, channel and OAID supplier.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    private final String appId;
    private final String appName;
    private final String appChannel;
    private final OAIDProxy oaidProxy;

    private TurboConfig(TurboConfigBuilder b) {
        appId = b.appId;
        appName = b.appName;
        appChannel = b.appChannel;
        oaidProxy = b.oaidProxy;
    }

    public String getAppId() { return appId; }

    public String getAppName() { return appName; }

    public String getAppChannel() { return appChannel; }

    public OAIDProxy getOAIDProxy() { return oaidProxy; }

    public static class TurboConfigBuilder {
        private String appId;
        private String appName;
        private String appChannel;
        private OAIDProxy oaidProxy;

        /**
         * The context is ignored in this stub, while the real builder keeps it for the tracker.
         */
        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            this.oaidProxy = oaidProxy;
            return this;
        }

        /**
         * The debug flag is dropped in this stub, while the real builder passes it into the
         * config.
         */
        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig(this);
        }
    }
}
