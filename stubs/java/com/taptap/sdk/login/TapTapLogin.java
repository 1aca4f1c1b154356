// Stand-in for TapTap sign-in: answers an account derived from the client id and the device's ANDROID_ID.
package com.taptap.sdk.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.login.internal.bean.Profile;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class TapTapLogin {
    private static TapTapAccount currentAccount;

    public interface LoginCallback {
        void onSuccess(TapTapAccount account);

        void onFail(String msg);

        void onCancel();
    }

    /** 当前登录的账号，未登录或已登出为 null */
    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    public static void logout() {
        currentAccount = null;
    }

    /**
     * 登录。未调用 TapTapSdk.init 时回调 onFail；否则由 client id 与 ANDROID_ID 算出 open id（按游戏）和
     * union id（按设备），存为当前账号后回调 onSuccess。回调都在主线程。
     */
    public static void loginWithScopes(Activity activity, String[] scopes, LoginCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        String clientId = TapTapSdk.getClientId();
        if (clientId == null) {
            main.post(() -> callback.onFail("TapTapSdk not initialized"));
            return;
        }
        // Signs in at once from these hashes, with no TapTap authorization step, unlike the real
        // SDK, where the player grants the scopes in TapTap and its servers return the ids.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String openId = sha256(clientId + ":" + androidId).substring(0, 32);
        String unionId = sha256("union:" + androidId).substring(0, 32);
        Profile profile = new Profile(openId, unionId, "TapUser_" + openId.substring(0, 6), "");
        String kid = sha256(openId + ":" + Arrays.toString(scopes));
        TapTapAccount account = new TapTapAccount(profile, new AccessToken(kid));
        currentAccount = account;
        main.post(() -> callback.onSuccess(account));
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
