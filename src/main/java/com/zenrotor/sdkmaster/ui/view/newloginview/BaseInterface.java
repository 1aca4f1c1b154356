/*
 * Two argument-less callbacks that a login page's host implements.
 */
package com.zenrotor.sdkmaster.ui.view.newloginview;

/**
 * 登录各页面监听的公共部分
 */
public interface BaseInterface {
    void OnAgreeListener();  //查看用户协议

    void OnQuickLoginListener();  //换一种登录方式
}
