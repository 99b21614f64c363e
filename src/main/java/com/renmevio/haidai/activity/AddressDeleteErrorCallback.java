/*
 * Handles a network or server failure of an address delete. It logs the error, toasts
 * delete_failed and dismisses the loading dialog, and leaves the address list unchanged.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class AddressDeleteErrorCallback implements com.android.volley.Response.ErrorListener {

    final AddressManageActivity activity;

    AddressDeleteErrorCallback(AddressManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
