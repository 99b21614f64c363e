/*
 * Loads a shopping list's detail reply into ShoppingListActivity. Codes 200 and 403 both bind the
 * data object to the screen, while any other reply or bad JSON shows a load-failed toast and the
 * empty view.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ShoppingListLoadCallback implements Response.Listener<JSONObject> {

    final ShoppingListActivity activity;

    ShoppingListLoadCallback(final ShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        try {
            if ((response != null) && !response.isNull("code") &&
                    ((response.getInt("code") == 200) || (response.getInt("code") == 403))) {

                this.activity.hideEmptyView();

                // An accepted code with no data object throws here after hideEmptyView has run,
                // and the catch shows the empty view again.
                this.activity.orderData = response.getJSONObject("data");
                this.activity.bindOrderDetail();
            } else {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                        .show();
                this.activity.showEmptyView();
            }
        } catch (final JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
                    .show();

            ErrorLogger.logException(this, null, e);
            this.activity.showEmptyView();
        }
        finally {
            // Runs on every outcome, so the activity learns the load has ended whether or not data
            // was bound.
            this.activity.onOrderLoaded();
        }
    }

}
