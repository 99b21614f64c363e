/*
 * Handles a failed recommend list request: it shows load_failed, then finishRefresh stops the
 * spinner and loading view and shows the empty view if the list still has no rows, and finally the
 * error is logged.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class RecommendErrorListener implements com.android.volley.Response.ErrorListener {
    final RecommendFragment fragment;

    RecommendErrorListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        fragment.finishRefresh();
        ErrorLogger.error(this, null, error);
    }
}
