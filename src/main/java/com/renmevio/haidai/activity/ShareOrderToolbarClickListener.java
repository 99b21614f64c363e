/*
 * Handles taps on the share order toolbar by view id: the back image closes the screen and the
 * share image opens the share dialog, while other ids do nothing.
 */
package com.renmevio.haidai.activity;

import android.view.View;

import com.renmevio.haidai.R;

class ShareOrderToolbarClickListener implements View.OnClickListener {

    final ShareOrderActivity activity;

    ShareOrderToolbarClickListener(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.imageView_back:
                this.activity.finish();

                break;
            case R.id.imageView_share:
                this.activity.showShareDialog();

                break;
        }
    }

}
