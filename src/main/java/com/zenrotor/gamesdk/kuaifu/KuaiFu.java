/*
 * Answers a WebView page's file input by opening the system picker and handing the chosen Uris
 * back to the page. setWebView installs a WebChromeClient whose onShowFileChooser stores the
 * page's callback and builds a chooser Intent. It then either starts the Intent or first asks for
 * storage permission, parking the Intent in pendingChooser. The host Activity must forward
 * onRequestPermissionsResult and onActivityResult here, which resume the parked chooser and
 * deliver the result. filePathCallback is the state these steps share: each path that finishes a
 * selection calls onReceiveValue once and then clears it.
 */
package com.zenrotor.gamesdk.kuaifu;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页的文件选择（&lt;input type="file"&gt;）。
 * 界面需把 onActivityResult / onRequestPermissionsResult 转交过来。
 */
public class KuaiFu {

    /**
     * The forwarded results are matched against these request codes, so the host's other requests
     * pass through untouched.
     */
    public static final int REQUEST_CHOOSE_FILE = 0x4B46;
    public static final int REQUEST_STORAGE_PERMISSION = 0x4B47;

    private Activity activity;
    private WebView webView;
    private ValueCallback<Uri[]> filePathCallback;
    // 等待存储权限时暂存的选择器
    private Intent pendingChooser;

    public KuaiFu(Activity activity) {
        this.activity = activity;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // The previous callback is answered with null before it is replaced, so a page
                // still waiting on an earlier pick is released instead of being left pending.
                if (filePathCallback != null) { // 上一次未结束的选择
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                Intent chooser = createChooser(params);
                // Storage is not granted yet, so the chooser is parked and only started from
                // onRequestPermissionsResult.
                if (needStoragePermission()) {
                    pendingChooser = chooser;
                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
                } else {
                    activity.startActivityForResult(chooser, REQUEST_CHOOSE_FILE);
                }
                // Returning true tells WebView that this client took the request and will answer
                // the callback itself.
                return true;
            }
        });
    }

    /**
     * Android 6 到 12 先申请读存储权限；13 起该权限不再授予，选择器也不需要
     */
    private boolean needStoragePermission() {
        // Returns true only on API levels 23 to 32 while the permission is missing; for example,
        // on API 30 with the permission granted it returns false and the chooser starts at once.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * ACTION_GET_CONTENT 选择器，类型取自页面的 accept（只认 MIME 类型，没有时为任意文件）
     */
    private Intent createChooser(WebChromeClient.FileChooserParams params) {
        List<String> mimeTypes = new ArrayList<>();
        if (params != null && params.getAcceptTypes() != null) {
            for (String type : params.getAcceptTypes()) {
                // Only entries containing a slash are kept, so an extension filter such as .pdf is
                // dropped.
                if (type != null && type.contains("/")) {
                    mimeTypes.add(type.trim());
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.size() == 1 ? mimeTypes.get(0) : "*/*");
        if (mimeTypes.size() > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        if (params != null && params.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        return Intent.createChooser(intent, "选择文件");
    }

    /**
     * 把选中的文件交给页面，取消时交 null
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and so is a result that arrives after the callback was
        // already answered or cleared.
        if (requestCode != REQUEST_CHOOSE_FILE || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // Several picks arrive in ClipData, while a single pick may come only through getData,
            // so ClipData is tried first. A cancel, a non-OK result or no Uri at all leaves result
            // null.
            if (clipData != null && clipData.getItemCount() > 0) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = clipData.getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        filePathCallback.onReceiveValue(result);
        // Cleared so that a repeated result cannot answer the same callback a second time.
        filePathCallback = null;
    }

    /**
     * 存储权限结果：同意则打开选择器，拒绝则取消本次选择
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // pendingChooser is non-null only while a permission request made by this class is
        // outstanding.
        if (requestCode != REQUEST_STORAGE_PERMISSION || pendingChooser == null) {
            return;
        }
        Intent chooser = pendingChooser;
        // The chooser is taken and cleared before anything else happens, so a duplicate permission
        // result cannot open the picker twice.
        pendingChooser = null;
        // Only the first entry is checked because only one permission was requested; an empty
        // array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.startActivityForResult(chooser, REQUEST_CHOOSE_FILE);
        } else if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    /**
     * Drops every reference. A callback that is still pending is cleared here without being
     * answered.
     */
    public void clean() {
        filePathCallback = null;
        pendingChooser = null;
        webView = null;
    }
}
