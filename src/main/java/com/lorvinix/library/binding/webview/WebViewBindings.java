package com.lorvinix.library.binding.webview;

import android.databinding.d_2;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewBindings
{
    @d_2(a = "render")
    public static void loadHtml(WebView webView, String data) {
        // Null or empty markup is ignored, so whatever was loaded before stays shown.
        if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }
}
