/*
 * Builds one Retrofit service over the SDK HTTP client and offers one wrapper per server endpoint,
 * each returning a Call that has not run yet. Every wrapper flattens its arguments into key/value
 * pairs and merges them over the device and app fields from PhoneInfoMap. Objects such as RoleInfo
 * and Order travel as Gson JSON strings in a single field. Callers enqueue or execute the Call
 * themselves, and Gson parses each response into Result<T>.
 */
package com.zenrotor.sdkmaster.https;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenrotor.gamesdk.SdkConfig;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.sdkmaster.model.Event;
import com.zenrotor.sdkmaster.model.JuanList;
import com.zenrotor.sdkmaster.model.Mem;
import com.zenrotor.sdkmaster.model.Notice;
import com.zenrotor.sdkmaster.model.Oauth;
import com.zenrotor.sdkmaster.model.Order;
import com.zenrotor.sdkmaster.model.OrderInfo;
import com.zenrotor.sdkmaster.model.PayPageResultBean;
import com.zenrotor.sdkmaster.model.QueryOrder;
import com.zenrotor.sdkmaster.model.Sms;
import com.zenrotor.sdkmaster.model.User;
import com.zenrotor.sdkmaster.model.ZenroTorStartUp;
import com.zenrotor.sdkmaster.utils.PhoneInfoMap;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * SDK 服务端接口。每个请求都是带设备和应用公共参数的 POST 表单，经 HttpClientUtils 的客户端发出（签名、重试、无网检测）。
 */
public class NetworkApi {

    /**
     * Created once, in the private constructor. The holder class makes construction lazy on the
     * first getInstance, and the JVM class initialization guarantees this happens only once.
     */
    private final Service service;

    private NetworkApi() {
        // SdkConfig.updateServer is read only when the singleton is created, so changing it later
        // does not redirect requests. Retrofit also rejects a base URL that does not end in a
        // slash.
        service = new Retrofit.Builder()
                .baseUrl(SdkConfig.updateServer)
                .client(HttpClientUtils.getInstance().getHttpClient())
                // 回调在主线程执行
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Service.class);
    }

    public static NetworkApi getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final NetworkApi instance = new NetworkApi();
    }

    /**
     * Paths are relative to the base URL, and every endpoint takes the whole field map, so the
     * parameter names live in the wrapper methods below.
     */
    interface Service {
        @FormUrlEncoded
        @POST("sdk/startup")
        Call<Result<ZenroTorStartUp>> startUp(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("sdk/errorlog")
        Call<Result<Object>> uploadErrorLog(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("sdk/event")
        Call<Result<Object>> event(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/login")
        Call<Result<User>> login(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/oauthlogin")
        Call<Result<User>> loginOauth(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/loginm")
        Call<Result<User>> loginm(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("sms/send")
        Call<Result<Object>> send(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/checkanti")
        Call<Result<Object>> checkAnti(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/logout")
        Call<Result<Notice>> logout(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("user/guest")
        Call<Result<User>> guestLogin(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("role/upload")
        Call<Result<Object>> upRole(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("pay/preorder")
        Call<Result<OrderInfo>> preorder(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("pay/page")
        Call<Result<PayPageResultBean>> payPage(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("coupon/list")
        Call<Result<JuanList>> queryJuanDetails(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("pay/query")
        Call<Result<QueryOrder>> queryOrder(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("msg/unread")
        Call<Result<Object>> get_unread(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("coupon/unread")
        Call<Result<Object>> get_uncoupon(@FieldMap Map<String, String> fields);

        @FormUrlEncoded
        @POST("report/tt")
        Call<Result<Object>> ttReport(@FieldMap Map<String, String> fields);
    }

    /**
     * 公共参数加上接口参数，值为 null 的参数不发送
     */
    private static Map<String, String> fields(String... keyValues) {
        // Starts from a copy of the common fields, so a per-call key with the same name overrides
        // it without altering what PhoneInfoMap returned.
        Map<String, String> map = new HashMap<>(PhoneInfoMap.getInstance().getPhoneInfo());
        // Arguments are read as key, value pairs, and a trailing key with no value is ignored. For
        // example, fields("a","1","b",null,"c") adds only a=1 to the common fields.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                map.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return map;
    }

    public Call<Result<ZenroTorStartUp>> startUp(int gameId) {
        // The game id is sent as its decimal string, for example 1001 becomes "1001".
        return service.startUp(fields("game_id", String.valueOf(gameId)));
    }

    public Call<Result<Object>> uploadErrorLog(String log) {
        return service.uploadErrorLog(fields("log", log));
    }

    public Call<Result<Object>> event(Event event) {
        // All four Event values are sent as given, and any that are null are simply omitted from
        // the form.
        return service.event(fields("event", event.getEvent(), "content", event.getContent(),
                "status", event.getStatus(), "context", event.getContext()));
    }

    public Call<Result<User>> login(Mem mem) {
        // A Mem with a null type is still sent, just without the type field.
        return service.login(fields("username", mem.username, "password", mem.password, "type", mem.type));
    }

    public Call<Result<User>> loginOauth(Oauth oauth) {
        return service.loginOauth(fields("from", oauth.from, "openid", oauth.openid, "unionid", oauth.unionid,
                "nickname", oauth.nickname, "avatar", oauth.avatar));
    }

    public Call<Result<User>> loginm(Sms sms) {
        return service.loginm(fields("mobile", sms.mobile, "smscode", sms.smscode));
    }

    public Call<Result<Object>> send(Sms sms) {
        return service.send(fields("mobile", sms.mobile));
    }

    public Call<Result<Object>> checkAnti(String uuid) {
        return service.checkAnti(fields("uuid", uuid));
    }

    /**
     * No extra pairs: the request carries only the common fields, as guestLogin and
     * queryJuanDetails also do.
     */
    public Call<Result<Notice>> logout() {
        return service.logout(fields());
    }

    public Call<Result<User>> guestLogin() {
        return service.guestLogin(fields());
    }

    public Call<Result<Object>> upRole(RoleInfo roleInfo) {
        // The whole RoleInfo goes as one JSON string under role, so new fields added to RoleInfo
        // are uploaded automatically.
        return service.upRole(fields("role", new Gson().toJson(roleInfo)));
    }

    public Call<Result<OrderInfo>> preorder(Order order, RoleInfo roleInfo) {
        Gson gson = new Gson();
        // One Gson instance serializes both objects, and they travel as two separate JSON fields,
        // order and role.
        return service.preorder(fields("order", gson.toJson(order), "role", gson.toJson(roleInfo)));
    }

    public Call<Result<PayPageResultBean>> payPage(String orderId, String payToken) {
        return service.payPage(fields("order_id", orderId, "pay_token", payToken));
    }

    public Call<Result<JuanList>> queryJuanDetails() {
        return service.queryJuanDetails(fields());
    }

    public Call<Result<QueryOrder>> queryOrder(String orderId) {
        // A null orderId drops the order_id field, so the server receives only the common fields.
        return service.queryOrder(fields("order_id", orderId));
    }

    public Call<Result<Object>> get_unread(String uuid) {
        return service.get_unread(fields("uuid", uuid));
    }

    public Call<Result<Object>> get_uncoupon(String uuid) {
        return service.get_uncoupon(fields("uuid", uuid));
    }

    public Call<Result<Object>> ttReport(String event, String level, String description, float amount) {
        // Float.toString formats the amount, so 6f is sent as 6.0 and very small values use
        // exponent form, such as 1.0E-5.
        return service.ttReport(fields("event", event, "level", level, "description", description,
                "amount", String.valueOf(amount)));
    }
}
