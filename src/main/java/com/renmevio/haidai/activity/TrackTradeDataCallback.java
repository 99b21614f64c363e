/*
 * Handles the reply to a trade-tracking request for TrackTradeActivity. On success the location
 * array becomes the timeline, and the photoList array feeds a new TradePhotoAdapter on trackList.
 * Every path, success or failure, ends by calling onTrackDataLoaded.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.TradePhotoAdapter;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class TrackTradeDataCallback implements com.android.volley.Response.Listener {

    final TrackTradeActivity activity;

    TrackTradeDataCallback(TrackTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        loadTrackTrade((JSONObject) response);
    }

    public void loadTrackTrade(JSONObject response) {
        // The success check sits outside the try, so only the JSON reads below can raise a
        // JSONException.
        if (ResponseUtils.isSuccessResponse(response)) {
            try {
                JSONObject responseData = response.getJSONObject("data");
                // 装载时间跟踪信息
                activity.showTrackTimeline(responseData.getJSONArray("location"));
                // A fresh adapter is built for each reply, and the activity is set as its listener
                // before it is attached to trackList.
                activity.photoAdapter = new TradePhotoAdapter(activity.getApplicationContext(), responseData.getJSONArray("photoList"));
                activity.photoAdapter.setListener(activity);
                activity.trackList.setAdapter(activity.photoAdapter);
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
                Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            } finally {
                // 通知设置完成
                activity.onTrackDataLoaded();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            // 通知设置完成
            activity.onTrackDataLoaded();
        }
    }
}
