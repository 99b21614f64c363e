/*
 * Handles the JSON reply to an activity-detail request for ActivitiesActivity. On success it
 * parses the data object, sets the screen title and loads the link URL into the web view.
 * Otherwise it toasts the server message and closes the screen. Every path dismisses the loading
 * dialog.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ActivityJsonParser;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class ActivityDetailCallback implements com.android.volley.Response.Listener {

    final ActivitiesActivity activity;

    ActivityDetailCallback(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(Object response) {
        handleDetailResponse((JSONObject) response);
    }

    public void handleDetailResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                // activityInfo must be assigned first, because the next two lines read the title
                // and link from it.
                activity.activityInfo = ActivityJsonParser.parseActivity(response.getJSONObject("data"));
                activity.setTitle(activity.activityInfo.getTitle());
                activity.webView.loadUrl(activity.activityInfo.getLinkUrl());
                activity.dismissLoadingDialog();
            } else {
                Toast.makeText(activity.getApplicationContext(), response.getString("msg"), Toast.LENGTH_SHORT).show();
                activity.dismissLoadingDialog();
                // A rejected request leaves nothing to show, so the screen closes right after the
                // server's msg is toasted.
                activity.finish();
            }
        } catch (JSONException e) {
            // A missing data, msg or field key ends here: the generic load_failed text replaces
            // the server message and the screen closes.
            ErrorLogger.error(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
            activity.finish();
        }
    }
}
