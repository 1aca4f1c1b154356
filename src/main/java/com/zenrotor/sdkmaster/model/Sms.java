/*
 * Phone number and SMS code in public fields, set once by the constructor.
 */
package com.zenrotor.sdkmaster.model;

/**
 * 短信参数：发送验证码时 smscode 为空
 */
public class Sms {
    public String mobile;
    public String smscode;

    public Sms(String mobile, String smscode) {
        this.mobile = mobile;
        this.smscode = smscode;
    }
}
