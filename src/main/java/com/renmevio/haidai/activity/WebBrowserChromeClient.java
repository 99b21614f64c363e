/*
 * Mirrors the page state of WebBrowserActivity's web view into its UI. Load progress drives the
 * progress bar, the page title becomes the activity title, and a usable site icon becomes the
 * action bar icon.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebBrowserChromeClient extends WebChromeClient {

    final WebBrowserActivity activity;

    WebBrowserChromeClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        activity.setTitle(title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        ActionBar actionBar = activity.getActionBar();
        // Null or recycled icons are skipped, because a recycled bitmap cannot be drawn.
        if (icon != null && !icon.isRecycled()) {
            actionBar.setIcon(new BitmapDrawable(icon));
        }
    }
}
