/*
 * Handles the server's reply to an order status change made from the chat list. The loading dialog
 * is closed first. On success the message at the stored position takes the new status, and an
 * accepted order also opens that order's detail screen. A failure shows an operate-failed toast
 * and leaves the message as it was.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ResponseStatus;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONObject;

class OperateOrderCallback implements Response.Listener {

    final DialogListActivity activity;
    final int position;
    /**
     * This holds the ordinal of a ResponseStatus value and is compared against ACCEPTED.ordinal()
     * below.
     */
    final int status;
    final String orderId;

    OperateOrderCallback(DialogListActivity activity, int position, int status, String orderId) {
        this.activity = activity;
        this.position = position;
        this.status = status;
        this.orderId = orderId;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        activity.dismissLoadingDialog();
        if (ResponseUtils.isSuccessResponse(response)) {
            activity.updateMessageStatus(position, status, orderId);
            if (status == ResponseStatus.ACCEPTED.ordinal()) {
                Intent intent = new Intent(activity, OrderDetailActivity.class);
                intent.putExtra("com.renmevio.haidai.extra.ORDER_ID", orderId);
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        }
    }

}
