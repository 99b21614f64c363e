/*
 * Toggles the owning dialog list screen's emoji panel on every click: if the screen's visible flag
 * is set it hides the panel, and otherwise it shows it.
 */
package com.renmevio.haidai.activity;

import android.view.View;

class DialogListClickListener implements View.OnClickListener {

    final DialogListActivity activity;

    DialogListClickListener(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.emojiVisible) {
            activity.hideEmojiPanel();
        } else {
            activity.showEmojiPanel();
        }
    }
}
