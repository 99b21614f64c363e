/*
 * Loads a share order's detail reply into ShareOrderActivity. It binds the data object to the
 * views, fills the carrier list from its errands array, then drops that array from the stored
 * order. A non-200 code or missing data shows the empty view, and onLoadFinished runs whatever the
 * outcome.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ShareOrderDetailCallback implements Response.Listener<JSONObject> {

    final ShareOrderActivity activity;

    ShareOrderDetailCallback(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {

        try {
            // A null response, a missing code or any code other than 200 counts as a failure.
            if ((response != null) && !response.isNull("code")
                    && ((response.getInt("code") == 200))) {

                if (!response.isNull("data")) {
                    // Stored on the activity before binding because other handlers, such as the
                    // favorite callback, read and update this same object.
                    this.activity.order = response.getJSONObject("data");
                    this.activity.bindOrderDetail(this.activity.order);

                    if (!this.activity.order.isNull("errands")) {
                        final JSONArray errandsArray = this.activity.order.getJSONArray("errands");
                        this.activity.carrierAdapter.setOrders(errandsArray);
                    }

                    // Removed only after the adapter has the array, so the stored order no longer
                    // carries the carrier list.
                    this.activity.order.remove("errands");
                } else {
                    this.activity.showEmptyView();
                }
            } else {
                this.activity.showEmptyView();
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (final JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                    .show();

            ErrorLogger.logException(this, null, e);
        }
        finally {
            // Always runs, so the screen leaves its loading state even after failure.
            this.activity.onLoadFinished();
        }

    }

}
