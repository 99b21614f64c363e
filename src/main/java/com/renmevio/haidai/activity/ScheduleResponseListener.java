/*
 * Handles the carrier detail response: it binds the carrier info from data, then replaces the
 * adapter's items with the onGoingSchedule array. The activity is refreshed on every path.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleResponseListener implements com.android.volley.Response.Listener {
    final CarrierActivity activity;
    ScheduleResponseListener(CarrierActivity theActivity) {
        activity = theActivity;
    }

    @Override
    public void onResponse(Object response) {
        handleScheduleResponse((JSONObject) response);
    }

    public void handleScheduleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null &&
                    !jsonObject.isNull("code") &&
                    jsonObject.getInt("code") == 200) {
                JSONObject dataJson = jsonObject.getJSONObject("data");
                // The carrier info is bound before the schedule array is read. If onGoingSchedule
                // is missing, the info is already shown, the list keeps its old items and the
                // load-failed toast appears.
                activity.bindCarrierInfo(dataJson);
                JSONArray scheduleListJson = dataJson.getJSONArray("onGoingSchedule");
                activity.adapter.setItems(scheduleListJson);
            } else {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
        } finally {
            activity.refresh();
        }
    }
}
