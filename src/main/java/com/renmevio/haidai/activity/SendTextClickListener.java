/*
 * Sends the text in the input box as a type-1 message once the activity judges the content valid;
 * invalid input sends nothing.
 */
package com.renmevio.haidai.activity;

import android.view.View;

class SendTextClickListener implements View.OnClickListener {

    final DialogListActivity activity;

    SendTextClickListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isContentValid()) {
            activity.sendMessage(1, activity.inputEditText.getText().toString(),
                    false, null);
        }
    }

}
