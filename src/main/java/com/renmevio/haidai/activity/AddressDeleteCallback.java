/*
 * Handles the reply to deleting one address in AddressManageActivity. A success reply removes the
 * row at the stored position from the adapter. A failure reply toasts the server msg, and a parse
 * error toasts delete_failed.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class AddressDeleteCallback implements com.android.volley.Response.Listener {

    final AddressManageActivity activity;
    /**
     * The adapter row removed on success, fixed when the request was built. It removes whatever
     * row sits at that index when the reply arrives.
     */
    final int position;

    AddressDeleteCallback(AddressManageActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(Object response) {
        handleDeleteResponse((JSONObject) response);
    }

    public void handleDeleteResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // 从列表中删除地址
                activity.addressAdapter.removeAddress(position);
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // Runs after every branch, including a JSONException, so the loading dialog never
            // stays open.
            activity.dismissLoadingDialog();
        }
    }
}
