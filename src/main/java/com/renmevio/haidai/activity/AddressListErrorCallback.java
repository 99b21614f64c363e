package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Error listener for the address list; the current list is kept unchanged.
 */
class AddressListErrorCallback implements com.b.a.v {

    final AddressManageActivity activity;

    AddressListErrorCallback(AddressManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.b.a.ab error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
