/*
 * Decides whether an APK file matches the ad's app info, checking in order the file name suffix,
 * the verify mode, the expected size and, when one is given, an MD5 digest. isCachedApkValid
 * locates the cached file for an ad and runs the same check.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ApkFileChecker {
public static boolean isApkFileValid(File f, AdInfo info) {
    if (f.exists() && info != null && info.appInfo != null) {
        String fileName = f.getName();
        if (!fileName.endsWith(".apk")) {
            return false;
        }
        // Verify mode 2 accepts any existing .apk file without the size or digest checks.
        if (info.appInfo.verifyMode == 2) {
            return true;
        }
        long expectedFileSize = info.appInfo.apkSize;
        if (expectedFileSize < 0L) {
            return false;
        }
        // Sizes may differ by at most 9 bytes: an expected 1000 accepts 991 through 1009 but
        // rejects 1010.
        if (Math.abs(f.length() - expectedFileSize) >= 10L) {
            return false;
        }
        String expectedMd5 = info.appInfo.apkMd5;
        if (!TextUtils.isEmpty(expectedMd5)) {
            String fileMd5 = computeFileMd5(f);
            // A digest that fails to compute comes back null, which equalsIgnoreCase rejects, so
            // read errors make the file invalid.
            return expectedMd5.equalsIgnoreCase(fileMd5);
        }
        return true;
    } else {
        return false;
    }
}

private static String computeFileMd5(File f) {
    try (InputStream in = new FileInputStream(f)) {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            digest.update(buffer, 0, read);
        }
        StringBuilder sb = new StringBuilder();
        // Each byte becomes two lowercase hex digits, giving a 32-character string for the 16-byte
        // MD5.
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    } catch (IOException | NoSuchAlgorithmException e) {
        return null;
    }
}

public static boolean isCachedApkValid(Context context, AdInfo adInfo) {
    if (adInfo != null && adInfo.appInfo != null) {
        File apkFile = ApkFileLocator.getApkFile(context, adInfo);
        return isApkFileValid(apkFile, adInfo);
    } else {
        return false;
    }
}

}
