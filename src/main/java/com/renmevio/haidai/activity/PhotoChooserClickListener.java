/*
 * Click listener for the dialog-list screen that hands every click straight to the activity's
 * showPhotoChooser method.
 */
package com.renmevio.haidai.activity;

import android.view.View;

/**
 * Opens the photo chooser.
 */
class PhotoChooserClickListener implements View.OnClickListener {

    final DialogListActivity activity;

    PhotoChooserClickListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPhotoChooser();
    }

}
