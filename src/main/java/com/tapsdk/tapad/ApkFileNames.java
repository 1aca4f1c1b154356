/*
 * Builds the cached APK file name from the ad's app info fields.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.AppInfo;

public final class ApkFileNames {

    /**
     * 构建标准化的APK文件名
     * 格式："前缀_MD5_包名.apk"
     */
    public static String buildApkFileName(AdInfo adInfo) {
        AppInfo appInfo = adInfo.appInfo;
        if (null == appInfo) {
            return "";
        }
        String prefix = appInfo.apkNamePrefix;
        String md5 = appInfo.apkMd5;
        String packageId = appInfo.packageName;

        // All three parts must be non-empty or the result is empty; prefix "p", md5 "ab" and
        // package "x.y" give "p_ab_x.y.apk".
        if (TextUtils.isEmpty(prefix) || TextUtils.isEmpty(md5) || TextUtils.isEmpty(packageId)) {
            return "";
        }

        return prefix + "_" + md5 + "_" + packageId + ".apk";
    }
}
