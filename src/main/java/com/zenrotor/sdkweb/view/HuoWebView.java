/*
 * A WebView set up for the SDK's pages: JavaScript and DOM storage are on, and a plain
 * WebViewClient makes links load inside this view instead of being handed to another app.
 */
package com.zenrotor.sdkweb.view;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 网页使用的 WebView：开启 JS 与 DOM 存储，链接在本控件内打开
 */
public class HuoWebView extends WebView {

    public HuoWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient());
    }
}
