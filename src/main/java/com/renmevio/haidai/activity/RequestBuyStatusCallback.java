/*
 * Applies the server's answer to an order status change on the request-buy screen. On success the
 * row at the stored position is removed from the adapter; otherwise the server's message is shown.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class RequestBuyStatusCallback implements Response.Listener<JSONObject> {

    final RequestBuyActivity activity;

    /**
     * Adapter index fixed when the request was made; the reply removes whatever row sits at that
     * index when it arrives.
     */
    final int position;

    RequestBuyStatusCallback(final RequestBuyActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(final JSONObject response) {
        // Dismissed first so the dialog closes on every path, including a reply without msg.
        this.activity.dismissLoadingDialog();

        if (ResponseUtils.isSuccessResponse(response)) {
            this.activity.orderAdapter.removeItem(this.position);
            this.activity.orderAdapter.notifyDataSetChanged();
        } else {
            try {
                Toast.makeText(this.activity.getApplicationContext(), response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            } catch (final JSONException e) {
                ErrorLogger.logException(this, null, e);
            }
        }

    }

}
