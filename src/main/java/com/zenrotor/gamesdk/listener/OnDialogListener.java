package com.zenrotor.gamesdk.listener;

/**
 * 退出弹窗的选择
 */
public interface OnDialogListener {
    /**
     * 确定退出游戏
     */
    void onExit();

    /**
     * 继续游戏
     */
    void onCancel();
}
