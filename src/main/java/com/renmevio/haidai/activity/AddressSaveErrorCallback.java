/*
 * Handles a network or server failure of an address save. It logs the error, toasts save_failed
 * and dismisses the loading dialog, leaving AddressEditActivity open with no result set.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class AddressSaveErrorCallback implements com.android.volley.Response.ErrorListener {

    final AddressEditActivity activity;

    AddressSaveErrorCallback(AddressEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.save_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
