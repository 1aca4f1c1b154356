package com.zenrotor.sdkmaster.model;

/**
 * 浮标信息
 */
public class FloatInfo {
}
