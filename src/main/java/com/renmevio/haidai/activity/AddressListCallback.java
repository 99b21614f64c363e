/*
 * Handles the reply to the address-list request in AddressManageActivity. On success the data
 * array replaces the adapter's addresses; otherwise the server msg is toasted. A parse failure
 * toasts load_failed.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class AddressListCallback implements com.android.volley.Response.Listener {

    final AddressManageActivity activity;

    AddressListCallback(AddressManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleListResponse((JSONObject) response);
    }

    public void handleListResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // The whole data array goes to setAddresses as is, with no per-entry parsing in
                // this callback.
                activity.addressAdapter.setAddresses(response.getJSONArray("data"));
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // Runs after every branch, so the loading dialog never stays open after a reply.
            activity.dismissLoadingDialog();
        }
    }
}
