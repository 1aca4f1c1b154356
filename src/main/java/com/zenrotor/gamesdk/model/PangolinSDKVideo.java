package com.zenrotor.gamesdk.model;

/**
 * 广告SDK（穿山甲、GroMore、TopOn）激活参数
 */
public class PangolinSDKVideo {
}
