/*
 * Handles a delete request that failed at the network level by logging it, closing the loading
 * dialog and showing a delete-failed toast. The shopping list screen stays open.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ShoppingListDeleteErrorCallback implements Response.ErrorListener {

    final ShoppingListActivity activity;

    ShoppingListDeleteErrorCallback(final ShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        ErrorLogger.logException(this, null, error);

        this.activity.dismissLoadingDialog();

        Toast.makeText(this.activity.getApplicationContext(), R.string.delete_failed,
                Toast.LENGTH_SHORT).show();
    }

}
