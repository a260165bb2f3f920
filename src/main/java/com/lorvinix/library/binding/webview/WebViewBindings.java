/*
 * Binding adapter that renders an HTML string in a WebView as UTF-8 with no base URL; a null or
 * empty string leaves the current page shown.
 */
package com.lorvinix.library.binding.webview;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.webkit.WebView;

public class WebViewBindings
{
    @BindingAdapter("render")
    public static void loadHtml(WebView webView, String data) {
        if (!TextUtils.isEmpty(data)) {
            webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
    }
}
