/*
 * Reports whether a role upload succeeded; only the failure callback carries a message.
 */
package com.zenrotor.gamesdk.listener;

/**
 * 上传角色回调
 */
public interface SubmitRoleInfoCallBack {
    void submitSuccess();

    void submitFail(String msg);
}
