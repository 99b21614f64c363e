/*
 * Handles a network or server failure of the address-list request. It logs the error, toasts
 * load_failed and dismisses the loading dialog, and leaves the adapter's current content as it
 * was.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class AddressListErrorCallback implements com.android.volley.Response.ErrorListener {

    final AddressManageActivity activity;

    AddressListErrorCallback(AddressManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
