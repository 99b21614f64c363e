/*
 * Handles the server's reply to publishing a shopping list: success shows a toast and closes the
 * publish screen, while a failure reply shows the server's msg text.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ShoppingListPublishCallback implements Response.Listener<JSONObject> {

    final ShoppingListPublishActivity activity;

    ShoppingListPublishCallback(final ShoppingListPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        // Dismissed before the reply is read, so the dialog closes even when msg is missing and
        // the catch only logs.
        this.activity.dismissLoadingDialog();

        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                Toast.makeText(this.activity.getApplicationContext(), R.string.publish_success,
                        Toast.LENGTH_SHORT).show();

                this.activity.finish();
            } else {
                Toast.makeText(this.activity.getApplicationContext(), response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (final JSONException e) {
            ErrorLogger.logException(this, null, e);
        }
    }

}
