/*
 * Handles a successful message-list request. Unless the code is 200, it only toasts a load
 * failure. Otherwise data.unreadCount is copied to the fragment and data.chat becomes the
 * adapter's rows.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageListResponseListener implements com.android.volley.Response.Listener {
    final MessageFragment fragment;

    MessageListResponseListener(MessageFragment fragment) {
        super();
        this.fragment = fragment;
    }
    
    public void handleResponse(JSONObject response) {
        try {
            // A null response, a null code or any code other than 200 returns early, but the
            // finally block still runs.
            if (response == null || response.isNull("code") || response.getInt("code") != 200) {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject data = response.getJSONObject("data");
            // unreadCount is stored before chat is read, so a missing chat array leaves the new
            // count with the old rows.
            fragment.unreadCount = data.getInt("unreadCount");
            JSONArray chat = data.getJSONArray("chat");
            fragment.messageAdapter.setMessages(chat);
        } catch (JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this,null, e);
            return ;
        } finally {
            // Runs on every path (success, bad code or parse error): the spinner stops, the empty
            // view follows the adapter's row count, and the loading view is hidden.
            if (fragment.refreshLayout.isRefreshing()) {
                fragment.refreshLayout.setRefreshing(false);
            }
            if (fragment.messageAdapter == null || fragment.messageAdapter.getCount() < 1)
                fragment.showEmpty();
            else
                fragment.hideEmpty();
            fragment.hideLoading(true);
        }
    }


    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }
}
