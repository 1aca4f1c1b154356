/*
 * Delivers an update check: version strings, game URL and force flag on success, or a message on
 * error.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 游戏更新检测回调
 */
public interface OnCheckUpDateListener {
    void checkSuccess(String version, String rVersion, String gameURL, String force);

    void checkError(String msg);
}
