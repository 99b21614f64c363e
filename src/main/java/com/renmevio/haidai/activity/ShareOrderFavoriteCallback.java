/*
 * Applies the server's answer to a favorite or unfavorite request for a share order. It updates
 * the app's local favorite set, copies the new favorite count into the activity's order and
 * refreshes the shown like count.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ShareOrderFavoriteCallback implements Response.Listener<JSONObject> {

    final ShareOrderActivity activity;

    final String orderId;

    /**
     * A value of 1 adds the order as a favorite; any other value takes the remove branch.
     */
    final int type;

    ShareOrderFavoriteCallback(final ShareOrderActivity activity, final int type,
            final String orderId) {
        this.activity = activity;
        this.type = type;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(final JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                if (this.type == 1) {
                    HdApplication.getInstance().getAppConfig()
                            .addFavorite(this.orderId);
                } else {
                    HdApplication.getInstance().getAppConfig()
                            .removeFavorite(this.orderId);
                }

                // Skipped when the order detail has not loaded yet, but the local favorite set is
                // still updated.
                if (this.activity.order != null) {
                    // A success reply without data.fcount throws here, after the favorite set has
                    // already changed; the catch only logs it.
                    this.activity.order.put("fcount",
                            response.getJSONObject("data").getInt("fcount"));
                    this.activity.updateLikeCount();
                }
            } else {
                Toast.makeText(this.activity.getApplicationContext(), response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException e) {
            ErrorLogger.logException(this, null, e);
        }

        // Outside the try, so the loading dialog closes on success, on a failure reply and on bad
        // JSON.
        this.activity.dismissLoadingDialog();
    }

}
