/*
 * Handles a network or server failure of a set-default request. It logs the error, toasts
 * operate_failed, unchecks the tapped checkbox so it shows no default the server did not accept,
 * and dismisses the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.CheckBox;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class SetDefaultErrorCallback implements com.android.volley.Response.ErrorListener {

    final AddressManageActivity activity;
    final CheckBox checkBox;

    SetDefaultErrorCallback(AddressManageActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        checkBox.setChecked(false);
        activity.dismissLoadingDialog();
    }
}
