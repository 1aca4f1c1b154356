// Stand-in for the Kuaishou tracker: records every call as "name:args"; init reads the OAID through the proxy.
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {
    private static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Nothing reaches Kuaishou here, unlike the real TurboAgent, which reports these events to its
     * servers; the OAID is read only to be recorded.
     */
    public static void init(TurboConfig turboConfig) {
        String oaid = turboConfig.getOAIDProxy() == null ? null : turboConfig.getOAIDProxy().getOAID();
        calls.add("init:" + turboConfig.getAppId() + "," + turboConfig.getAppName() + ","
                + turboConfig.getAppChannel() + "," + oaid);
    }

    public static void onAppActive() {
        calls.add("onAppActive:");
    }

    public static void onRegister() {
        calls.add("onRegister:");
    }

    /** @param money 金额（元） */
    public static void onPay(int money) {
        calls.add("onPay:" + money);
    }

    public static void onGameCreateRole(String roleName) {
        calls.add("onGameCreateRole:" + roleName);
    }

    public static void onGameUpgradeRole(int level) {
        calls.add("onGameUpgradeRole:" + level);
    }

    public static void onPagePause(Activity activity) {
        calls.add("onPagePause:" + activity.getClass().getName());
    }

    public static void onPageResume(Activity activity) {
        calls.add("onPageResume:" + activity.getClass().getName());
    }

    /** 已记录的调用，按顺序 */
    public static List<String> getCalls() {
        return calls;
    }

    public static void reset() {
        calls.clear();
    }
}
