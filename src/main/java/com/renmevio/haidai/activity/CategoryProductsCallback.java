/*
 * Handles the reply to a product-category request for ViewProductsByCategoryActivity. On success
 * the data object's tab array and its listData value are passed together to populateTabs. Failures
 * toast a message, using the application instance as the context.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener for a product category; dismissLoadingView(true) runs whatever the outcome.
 */
class CategoryProductsCallback implements com.android.volley.Response.Listener {

    final ViewProductsByCategoryActivity activity;

    CategoryProductsCallback(ViewProductsByCategoryActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(Object response) {
        handleCategoryResponse((JSONObject) response);
    }

    public void handleCategoryResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                JSONObject responseData = response.getJSONObject("data");
                JSONArray tabData = responseData.getJSONArray("tab");
                // listData is read as a string rather than parsed here, so populateTabs gets the
                // raw text next to the parsed tab array.
                activity.populateTabs(tabData, responseData.getString("listData"));
            } else {
                Toast.makeText(HdApplication.getInstance(),
                        response == null ? activity.getString(R.string.load_failed) : response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            // A missing data, tab, listData or msg key lands here and shows the generic
            // load_failed toast.
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        } finally {
            activity.dismissLoadingView(true);
        }
    }
}
