/*
 * Signs outgoing OkHttp requests for the SDK server. Every request gets the common HS-* headers,
 * and POST form bodies are rebuilt with an extra sign field. The interceptor copies the form into
 * a key-sorted TreeMap and passes it to getSignParamMap. That method builds a string from the
 * method, the URL-encoded path, the URL-encoded sorted parameters, the client key from
 * PhoneInfoMap and SdkNativeConstant.signKey, hashes it with MD5 and stores the result under sign.
 * HS-Token reads the shared SdkConstant.userToken on each request, so a token change made
 * elsewhere applies to the next call.
 */
package com.zenrotor.sdkmaster.model;

import com.game.sdk.SdkNativeConstant;
import com.zenrotor.sdkmaster.SdkConstant;
import com.zenrotor.sdkmaster.utils.MD5;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    private static final String TAG = "SignInterceptor";

    /**
     * Builds a fresh map on every request, so the current token is read each time; a null token
     * becomes an empty header value in intercept.
     */
    private Map<String, String> getCommonHeaderMap() {
        Map<String, String> map = new HashMap<>();
        map.put("HS-Lang", "zh-cn");
        map.put("HS-Token", SdkConstant.userToken);
        map.put("HS-Device-Type", "andsdk");
        return map;
    }
    /**
     * 获取参与签名的值
     * @param requestMethod 请求方式  POST/GET
     * @param requestPath 请求地址  /xxx/yyy
     * @param params 请求参数
     * @return 加入sign后的请求参数
     */
    public static Map<String, String> getSignParamMap(String requestMethod, String requestPath, TreeMap<String, String> params) {
        //处理请求路径
        if (requestPath.startsWith("/")) {
            // A leading slash is dropped so "/user/login" and "user/login" sign alike; the path is
            // then encoded as a whole, so "user/login" becomes "user%2Flogin".
            requestPath = requestPath.substring(1);
        }
        //路径编码
        StringBuilder builder = new StringBuilder(requestMethod);
        builder.append("&");
        builder.append(urlencode(requestPath));

        //拼接签名参数
        StringBuilder sb = new StringBuilder();
        // TreeMap iteration joins keys in ascending order as key=value&; a null value signs as an
        // empty string but stays null in the map.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey())
                .append("=")
                .append(entry.getValue() == null? "":entry.getValue())
                .append("&");
        }
        String str = sb.toString();
        // With no parameters str stays empty, and the signing string gets an empty segment between
        // two separators.
        if (str.endsWith("&")) {
            str = str.substring(0, str.length() - 1);
        }
        // The joined parameters are encoded once more as a unit, so {a=1, b=2} gives
        // "a%3D1%26b%3D2" and the string hashed is "POST&user%2Flogin&a%3D1%26b%3D2&", then the
        // client key, "&" and signKey.
        builder.append("&").append(urlencode(str));
        builder.append("&").append(PhoneInfoMap.getInstance().getClientKey());
        builder.append("&").append(SdkNativeConstant.signKey);

        //MD5加密
        String sign = MD5.md5(builder.toString());
        // Mutates and returns the caller's map; a sign field already in the form is hashed too and
        // then overwritten here.
        params.put("sign", sign);

        return params;
    }

    /**
     * URLEncoder uses form encoding, so "+" for a space is turned into %20 and the unescaped "*"
     * into %2A; if encoding throws, an empty string is returned and signed in its place.
     */
    public static String urlencode(String value) {
        try {
            return URLEncoder.encode(value, "utf-8").replace("+", "%20").replace("*", "%2A");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder newBuilder = originalRequest.newBuilder();

        //获取原请求Header，并添加公共Header
        Headers.Builder newHeaderBuilder = originalRequest.headers().newBuilder();
        Map<String, String> headerParams = getCommonHeaderMap();
        if (headerParams != null && !headerParams.isEmpty()) {
            for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                // add appends rather than replaces, so a header of the same name already on the
                // request is kept next to the common one.
                newHeaderBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            newBuilder.headers(newHeaderBuilder.build());
        }

        //对POST表单参数进行签名
        if ("POST".equals(originalRequest.method())) {
            RequestBody body = originalRequest.body();
            if (body != null) {
                if (body instanceof FormBody) {
                    FormBody callbody = (FormBody) body;
                    //将表单中的所有参数 获取到一个TreeMap中(key按字典进行排序)
                    TreeMap<String, String> map = new TreeMap<>();
                    // Names and values come back decoded; a repeated name keeps only its last
                    // value in the TreeMap, so duplicates collapse in the rebuilt body.
                    int size = callbody.size();
                    for (int i = 0; i < size; i++) {
                        map.put(callbody.name(i), callbody.value(i));
                    }

                    //获取带有sign的请求参数
                    Map<String, String> bodyParams = getSignParamMap("POST", originalRequest.url().uri().getPath(), map);

                    if (bodyParams != null) {
                        //返回处理后的 FormBody Builder
                        FormBody.Builder formBody = new FormBody.Builder();
                        for (Map.Entry<String, String> entry : bodyParams.entrySet()) {
                            formBody.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                        }
                        newBuilder.method(originalRequest.method(), formBody.build());
                    }

                } else if (body instanceof MultipartBody) { //图片上传 是一种特殊的表单 不同于普通的表单提交
                }
            }
        }

        // GET requests and non-form bodies proceed with only the merged headers.
        return chain.proceed(newBuilder.build());
    }
}
