/*
 * Handles a publish request that failed at the network level by showing a publish-failed toast,
 * logging the error and closing the loading dialog. The publish screen stays open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ShoppingListPublishErrorCallback implements Response.ErrorListener {

    final ShoppingListPublishActivity activity;

    ShoppingListPublishErrorCallback(final ShoppingListPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        Toast.makeText(this.activity.getApplicationContext(), R.string.publish_failed,
                Toast.LENGTH_SHORT).show();

        ErrorLogger.logException(this, null, error);

        this.activity.dismissLoadingDialog();
    }

}
