/*
 * Click handler for AddressEditActivity that ignores which view was clicked and always calls the
 * activity's submitAddress.
 */
package com.renmevio.haidai.activity;

import android.view.View;

class AddressEditClickListener implements View.OnClickListener {

    final AddressEditActivity activity;

    AddressEditClickListener(AddressEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitAddress();
    }
}
