/*
 * Web view client that keeps every link inside the activity's own web view and shows its progress
 * bar from page start until page finish.
 */
package com.renmevio.haidai.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ActivityWebViewClient extends WebViewClient {

    final ActivitiesActivity activity;

    ActivityWebViewClient(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL into the same view and returning true stops the system from handing the
        // link to another app.
        activity.webView.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressBar.setVisibility(View.GONE);
    }

}
