package com.zenrotor.gson;

import com.google.gson.JsonSyntaxException;

/**
 * SDK 自己的 Gson 名称，交给 com.google.gson.Gson 处理
 */
public class Gson {

    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }
}
