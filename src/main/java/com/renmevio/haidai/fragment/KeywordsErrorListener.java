/*
 * Handles a failed keyword request for SearchFragment by clearing the tag grid, logging the error
 * and hiding the loading view.
 */
package com.renmevio.haidai.fragment;

import com.renmevio.haidai.log.ErrorLogger;

class KeywordsErrorListener implements com.android.volley.Response.ErrorListener {
    final SearchFragment fragment;

    KeywordsErrorListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        fragment.tagAdapter.setTags(null);
        ErrorLogger.error(this, null, error);
        fragment.hideLoading(true);
    }
}
