/*
 * Handles the JSON reply of a product load. A null reply or a code other than 200 shows the empty
 * view and a load-failed toast. Otherwise, data, when present, is stored in itemJson and
 * populated; when data is absent, the empty view is shown.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ProductLoadCallback implements Response.Listener {

    final ProductActivity activity;

    ProductLoadCallback(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final Object result) {
        handleProduct((JSONObject) result);
    }

    public void handleProduct(JSONObject result) {
        try {
            if (result == null || result.isNull("code") || result.getInt("code") != 200) {
                activity.showEmptyView();
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            if (!result.isNull("data")) {
                // itemJson is set before populateProduct, so the activity holds the same object it
                // displays.
                activity.itemJson = result.getJSONObject("data");
                activity.populateProduct(activity.itemJson);
            } else {
                activity.showEmptyView();
            }
        } catch (JSONException e) {
            // On a JSON error the empty view is not shown; the toast and the log are the only
            // signs of failure.
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
        } finally {
            // The finally block runs even after the early return, so onLoadFinished is always
            // called.
            activity.onLoadFinished();
        }
    }
}
