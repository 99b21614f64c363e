/*
 * Handles the reply for a further page of carriers on the share order screen. Unlike the detail
 * load, a failure here does not switch to the empty view, so carriers already shown stay visible.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a later page of carriers to a share order's carrier list.
 */
class ShareOrderErrandsCallback implements Response.Listener<JSONObject> {

    final ShareOrderActivity activity;

    ShareOrderErrandsCallback(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        try {
            // Only a non-null reply with code 200 counts as success; anything else shows a
            // load-failed toast.
            if ((response != null) && !response.isNull("code")
                    && ((response.getInt("code") == 200))) {

                // Null data keeps the existing carrier rows; a later page adds its carriers to them.
                if (!response.isNull("data")) {
                    this.activity.carrierAdapter.appendOrders(response.getJSONArray("data"));
                }
            } else {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (final JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                    .show();

            ErrorLogger.logException(this, null, e);
        }
        finally {
            // Runs after success, failure or bad JSON, so each page request ends the loading
            // state.
            this.activity.onLoadFinished();
        }

    }

}
