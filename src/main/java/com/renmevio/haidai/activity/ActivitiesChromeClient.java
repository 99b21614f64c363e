/*
 * Mirrors a web page's loading progress onto the owning activity's progress bar each time the
 * WebView reports a change.
 */
package com.renmevio.haidai.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ActivitiesChromeClient extends WebChromeClient {

    final ActivitiesActivity activity;

    ActivitiesChromeClient(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
    }
}
