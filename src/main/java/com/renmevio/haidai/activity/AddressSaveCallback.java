/*
 * Handles the reply to saving an address from AddressEditActivity. A success reply returns the
 * edited address to the calling screen as an extra and finishes. A failure reply or a parse error
 * toasts a message and keeps the editor open.
 */
package com.renmevio.haidai.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class AddressSaveCallback implements com.android.volley.Response.Listener {

    final AddressEditActivity activity;

    AddressSaveCallback(AddressEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleSaveResponse((JSONObject) response);
    }

    public void handleSaveResponse(JSONObject response) {
        // The dialog is dismissed before any branch, so none of the paths below has to close it.
        activity.dismissLoadingDialog();
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // 编辑成功，返回到上一个界面
                Intent result = new Intent();
                // The string form of activity.address is sent back under the ADDRESS extra key,
                // not the server's reply.
                result.putExtra("com.renmevio.haidai.extra.ADDRESS", activity.address.toString());
                activity.setResult(Activity.RESULT_OK, result);
                activity.finish();
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
