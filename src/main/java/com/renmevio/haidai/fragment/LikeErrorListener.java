/*
 * Handles a failed like request: it logs the Volley error, stops the activity loading indicator
 * that like() started, and shows the like_failed toast through the host's application context.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class LikeErrorListener implements com.android.volley.Response.ErrorListener {
    final RecommendFragment fragment;

    LikeErrorListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        fragment.stopActivityLoading();
        Toast.makeText(fragment.getActivity().getApplicationContext(), R.string.like_failed, Toast.LENGTH_SHORT).show();
    }
}
