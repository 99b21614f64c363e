/*
 * Handles the server reply to a like toggle. action is the status that was sent. On success, 1
 * adds targetId to the local favorites and any other value removes it, then the list redraws; on
 * failure, the server's msg is shown as a toast. The loading indicator is stopped in every case.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

class LikeResponseListener implements com.android.volley.Response.Listener {
    final RecommendFragment fragment;
    final int action;
    final String targetId;


    LikeResponseListener(RecommendFragment fragment, int action, String targetId) {
        this.fragment = fragment;
        this.action = action;
        this.targetId = targetId;
    }

    @Override
    public void onResponse(Object response) {
        // The cast relies on a JsonObjectRequest, which delivers JSONObject responses.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject jsonObject) {
        if (ResponseUtils.isSuccessResponse(jsonObject)) {
            if (action == 1) {
                HdApplication.getInstance().getAppConfig().addFavorite(targetId);
            } else {
                HdApplication.getInstance().getAppConfig().removeFavorite(targetId);
            }
            if (fragment.adapter != null)
                fragment.adapter.notifyDataSetChanged();
        } else
            try {
                Toast.makeText(fragment.getActivity().getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            } catch (JSONException jsonException) {
                // A failure reply without msg is only logged, with no toast.
                ErrorLogger.error(this, null, jsonException);
            }
        fragment.stopActivityLoading();
    }

}
