/*
 * Takes a page of request-buy orders from the server and hands it to the activity's order adapter,
 * either replacing the list or adding to its end. Failure replies and bad JSON show only a
 * load-failed toast, and the finally block ends the loading state in every case.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RequestBuyListCallback implements Response.Listener<JSONObject> {

    final RequestBuyActivity activity;

    /**
     * True adds the page's rows after the current ones; false replaces them.
     */
    final boolean appendMode;

    RequestBuyListCallback(final RequestBuyActivity activity, boolean appendMode) {
        this.activity = activity;
        this.appendMode = appendMode;
    }

    @Override
    public void onResponse(final JSONObject response) {

        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // A success reply without a data array throws here and goes to the catch, so the
                // adapter keeps its old rows.
                final JSONArray dataArray = response.getJSONArray("data");

                if (this.appendMode) {
                    activity.orderAdapter.appendData(dataArray);
                } else {
                    activity.orderAdapter.setData(dataArray);
                }
            } else {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                        .show();
            }
        } catch (final JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                    .show();

            ErrorLogger.logException(this, null, e);
        } finally {
            activity.onLoadFinished();
        }
    }

}
