/*
 * Handles the server's reply to a refresh request on the request-buy screen. Success shows a toast
 * and reloads the list, while a failure reply closes the loading dialog and shows the server's
 * message.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class RequestBuyRefreshCallback implements Response.Listener<JSONObject> {

    final RequestBuyActivity activity;

    RequestBuyRefreshCallback(final RequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.refresh_success,
                    Toast.LENGTH_SHORT).show();

            this.activity.loadPage(false);
        } else {
            try {
                // Hidden before "msg" is read, so a reply without it leaves no dialog up.
                this.activity.dismissLoadingDialog();
                Toast.makeText(this.activity.getApplicationContext(), response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            } catch (final JSONException e) {
                // A failure reply without msg produces only a log entry and no toast.
                ErrorLogger.logException(this, null, e);
            }
        }
    }

}
