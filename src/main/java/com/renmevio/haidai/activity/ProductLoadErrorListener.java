package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Handles a network failure loading the product: shows the empty view, tells the user, and
 * leaves the loading state.
 */
class ProductLoadErrorListener implements Response.ErrorListener {

    final ProductActivity activity;

    ProductLoadErrorListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showEmptyView();
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.onLoadFinished();
        ErrorLogger.logError(this, null, error);
    }
}
