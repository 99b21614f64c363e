/*
 * Handles the reply to marking an address as the default in AddressManageActivity. On success it
 * clears isDefault on the old default entry, sets it on the chosen position and redraws the list.
 * On failure it unchecks the tapped checkbox and toasts a message. The loading dialog closes on
 * every outcome.
 */
package com.renmevio.haidai.activity;

import android.widget.CheckBox;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class SetDefaultAddressCallback implements com.android.volley.Response.Listener {

    final AddressManageActivity activity;
    final int position;
    final CheckBox checkBox;

    SetDefaultAddressCallback(AddressManageActivity activity, int position, CheckBox checkBox) {
        this.activity = activity;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onResponse(Object response) {
        handleSetDefaultResponse((JSONObject) response);
    }

    public void handleSetDefaultResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // 更新列表显示状态
                activity.addressAdapter.getAddress(activity.addressAdapter.getDefaultPosition()).put("isDefault", false);
                activity.addressAdapter.getAddress(position).put("isDefault", true);
                // The adapter's JSON entries are edited in place, so the list needs
                // notifyDataSetChanged to redraw.
                activity.addressAdapter.notifyDataSetChanged();
            } else {
                // 修改失败，撤销当前点击
                checkBox.setChecked(false);
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
            // Unchecking reverts the box, the same as on the failure-reply branch.
            checkBox.setChecked(false);
        } finally {
            activity.dismissLoadingDialog();
        }
    }
}
