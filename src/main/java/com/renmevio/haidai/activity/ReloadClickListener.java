package com.renmevio.haidai.activity;

import android.view.View;

/**
 * Despite its name, this opens the photo chooser.
 */
class ReloadClickListener implements View.OnClickListener {

    final DialogListActivity activity;

    ReloadClickListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPhotoChooser();
    }

}
