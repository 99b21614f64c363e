/*
 * Handles an order-list page reply for OrderListActivity. On success the "data" array replaces the
 * adapter's orders for a fresh load, or is appended when loadMore is set. Failure shows the
 * server's "msg" or a load-failed text. refreshList runs after every outcome.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderListResponseListener implements com.android.volley.Response.Listener {

    final OrderListActivity activity;
    /**
     * True for a next-page request, which keeps the orders already shown.
     */
    final boolean loadMore;

    OrderListResponseListener(OrderListActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (!ResponseUtils.isSuccessResponse(response)) {
                Toast.makeText(HdApplication.getInstance(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            } else {
                JSONArray data = response.getJSONArray("data");
                if (loadMore) {
                    activity.orderAdapter.appendOrders(data);
                } else {
                    activity.orderAdapter.setOrders(data);
                }
            }
        } catch (JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logException(this, null, e);
        } finally {
            // Runs in finally so the list is refreshed after a failure too.
            activity.refreshList();
        }
    }
}
