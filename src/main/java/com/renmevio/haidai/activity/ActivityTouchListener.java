/*
 * Closes the activity's emoji panel on any touch while that panel is shown.
 */
package com.renmevio.haidai.activity;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchListener implements View.OnTouchListener {

    final DialogListActivity activity;

    ActivityTouchListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.emojiVisible) {
            activity.hideEmojiPanel();
        }

        // Returning false leaves the event unconsumed, so the touched view still handles it as
        // usual.
        return false;
    }

}
