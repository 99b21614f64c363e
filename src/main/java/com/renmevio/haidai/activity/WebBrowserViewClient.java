/*
 * Keeps navigation inside WebBrowserActivity's web view and shows its progress bar only while a
 * page is loading.
 */
package com.renmevio.haidai.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebBrowserViewClient extends WebViewClient {

    final WebBrowserActivity activity;

    WebBrowserViewClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        // Returning true tells the WebView the app handled the URL itself, so the link opens here
        // through loadUrl rather than being passed elsewhere.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }
}
