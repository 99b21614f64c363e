/*
 * Handles a network or server failure of the trade-tracking request. It logs the error, toasts
 * load_failed and still calls onTrackDataLoaded, as the success listener does on each of its
 * paths.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class TrackTradeErrorCallback implements com.android.volley.Response.ErrorListener {

    final TrackTradeActivity activity;

    TrackTradeErrorCallback(TrackTradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.error(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        // 通知设置完成
        activity.onTrackDataLoaded();
    }
}
