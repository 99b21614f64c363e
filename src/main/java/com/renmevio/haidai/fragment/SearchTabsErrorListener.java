/*
 * Handles a failed tab search for SearchFragment by logging the error, showing a load-failed toast
 * and hiding the loading view that search showed; the existing tabs or keyword grid stay as they
 * were.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class SearchTabsErrorListener implements com.android.volley.Response.ErrorListener {
    final SearchFragment fragment;

    SearchTabsErrorListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        fragment.hideLoading(true);
    }
}
