/*
 * Sends the activity's product URL as a message of type 1, the same type the text input uses, with
 * the flag false and no image size.
 */
package com.renmevio.haidai.activity;

import android.view.View;

class SendQuickClickListener implements View.OnClickListener {

    final DialogListActivity activity;

    SendQuickClickListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendMessage(1, activity.productUrl, false, null);
    }

}
