/*
 * On a network error loading the order list, this shows a load-failed toast through the
 * application context. It then asks the activity to refresh its list and logs the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class OrderListLoadErrorListener implements Response.ErrorListener {

    final OrderListActivity activity;

    OrderListLoadErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refreshList();
        ErrorLogger.logError(this, null, error);
    }
}
