/*
 * Network-error path for an order status change. It shows an operate-failed toast and closes the
 * loading dialog, leaving the message status untouched.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;

class OperateOrderErrorCallback implements Response.ErrorListener {

    final DialogListActivity activity;

    OperateOrderErrorCallback(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }

}
