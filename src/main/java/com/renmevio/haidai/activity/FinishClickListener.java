/*
 * Click listener that finishes the dialog-list activity, whichever view it is attached to.
 */
package com.renmevio.haidai.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final DialogListActivity activity;

    FinishClickListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
