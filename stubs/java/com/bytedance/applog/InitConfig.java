// Stand-in for the ByteDance AppLog init config: app id, channel and the switches the caller sets.
package com.bytedance.applog;

public class InitConfig {
    private final String appId;
    private final String channel;
    private int uriConfig;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) { this.uriConfig = uriConfig; }

    public void setEnablePlay(boolean enablePlay) { this.enablePlay = enablePlay; }

    public void setAbEnable(boolean abEnable) { this.abEnable = abEnable; }

    public void setAutoStart(boolean autoStart) { this.autoStart = autoStart; }

    public void setImeiEnable(boolean imeiEnable) { this.imeiEnable = imeiEnable; }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) { this.autoTrackEnabled = autoTrackEnabled; }

    public void setLogEnable(boolean logEnable) { this.logEnable = logEnable; }

    public String getAppId() { return appId; }

    public String getChannel() { return channel; }

    public int getUriConfig() { return uriConfig; }

    public boolean isEnablePlay() { return enablePlay; }

    public boolean isAbEnable() { return abEnable; }

    public boolean isAutoStart() { return autoStart; }

    public boolean isImeiEnable() { return imeiEnable; }

    public boolean isAutoTrackEnabled() { return autoTrackEnabled; }

    public boolean isLogEnable() { return logEnable; }
}
