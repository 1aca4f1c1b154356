package com.zenrotor.sdkmaster.model;

/**
 * 公告
 */
public class Notice {
}
