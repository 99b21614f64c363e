/*
 * Handles a network or server failure of the product-category request by logging the error and
 * toasting load_failed through the application instance. Both listeners of the request therefore
 * leave the loading view in the same state.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Error listener for a product category; like the success path, it ends with dismissLoadingView(true).
 */
class CategoryProductsErrorCallback implements com.android.volley.Response.ErrorListener {

    final ViewProductsByCategoryActivity activity;

    CategoryProductsErrorCallback(ViewProductsByCategoryActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingView(true);
    }
}
