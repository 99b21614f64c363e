/*
 * On any received broadcast, shows MainActivity's message badge and, when the message fragment
 * exists, refreshes it.
 */
package com.renmevio.haidai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class MainMessageReceiver extends BroadcastReceiver {

    final MainActivity activity;

    MainMessageReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 收到新消息
        activity.messageBadge.setVisibility(View.VISIBLE);

        // messageFragment may be null; then only the badge changes.
        if (activity.messageFragment != null)
            activity.messageFragment.refresh();
    }
}
