/*
 * Handles a shopping list load that failed at the network level. It shows the empty view and a
 * load-failed toast, signals the end of the load through onOrderLoaded and logs the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class ShoppingListLoadErrorCallback implements Response.ErrorListener {

    final ShoppingListActivity activity;

    ShoppingListLoadErrorCallback(final ShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        this.activity.showEmptyView();

        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                .show();

        this.activity.onOrderLoaded();

        ErrorLogger.logException(this, null, error);
    }

}
