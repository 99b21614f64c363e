package com.renmevio.haidai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * On a new-message broadcast, fetches messages newer than the last one the server sent.
 */
class NewMessageReceiver extends BroadcastReceiver {

    final DialogListActivity activity;

    NewMessageReceiver(DialogListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        JSONObject lastItem = activity.messageAdapter.getMessage(activity.messageAdapter.getCount() - 1);
        // With no last message or no timestamp, nothing is fetched, so an empty dialog ignores
        // broadcasts.
        if (lastItem == null || lastItem.isNull("createTime")) return;

        // From the newest message the server sent, so the local copies that the reload drops come
        // back.
        // false here means the list is not reloaded and is not scrolled to the end.
        activity.loadMessagesAfter(activity.messageAdapter.getLastServerTime(), false);
    }

}
