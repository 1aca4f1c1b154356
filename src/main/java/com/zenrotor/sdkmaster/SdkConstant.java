package com.zenrotor.sdkmaster;

import java.util.List;

/**
 * 运行时共享的登录和角色信息
 */
public class SdkConstant {
    //当前用户token
    public static String userToken;
    //可用的第三方登录
    public static List<String> thirdLoginInfoList;
    //最近上传的角色信息
    public static String GAME_ROLE_INFO_JSON;
}
