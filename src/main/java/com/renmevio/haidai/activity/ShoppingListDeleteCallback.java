/*
 * Handles the server's reply to deleting a shopping list. Success sets RESULT_OK on the activity
 * and closes it; failure shows a delete-failed toast and closes the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONObject;

class ShoppingListDeleteCallback implements Response.Listener<JSONObject> {

    final ShoppingListActivity activity;

    ShoppingListDeleteCallback(final ShoppingListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(final JSONObject response) {
        if (ResponseUtils.isSuccessResponse(response)) {
            // Set before finish() so the value is in place when the screen closes.
            this.activity.resultCode = Activity.RESULT_OK;

            this.activity.finish();
        } else {
            Toast.makeText(this.activity.getApplicationContext(), R.string.delete_failed,
                    Toast.LENGTH_SHORT).show();

            this.activity.dismissLoadingDialog();
        }
    }

}
