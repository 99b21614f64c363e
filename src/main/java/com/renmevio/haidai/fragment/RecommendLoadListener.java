/*
 * Applies a recommend list response to RecommendFragment. A reply with code 200 updates the banner
 * pager and either replaces or appends the rows, depending on whether the request was a load-more.
 * Any other reply, or a parse error, shows load_failed. finishRefresh runs in every case.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RecommendLoadListener implements com.android.volley.Response.Listener {
    final RecommendFragment fragment;
    final boolean loadMore;

    RecommendLoadListener(RecommendFragment fragment, boolean loadMore) {
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onResponse(Object object) {
        handleResponse((JSONObject) object);
    }

    public void handleResponse(JSONObject response) {
        try {
            // A null body, a missing code or any code other than 200 counts as failure.
            if (response == null || response.isNull("code") || response.getInt("code") != 200) {
                Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            } else {
                // A missing data object throws JSONException, handled below; banner and recommend
                // are each optional.
                response = response.getJSONObject("data");
                if (!response.isNull("banner")) {
                    fragment.headerAdapter.setItems(response.getJSONArray("banner"));
                    // The indicator is updated separately so that its dot count matches the new
                    // banner list.
                    fragment.pageIndicator.notifyDataSetChanged();
                }
                if (!response.isNull("recommend")) {
                    JSONArray recommends = response.getJSONArray("recommend");
                    // Load-more appends to the current rows, while a refresh replaces them.
                    if (loadMore) {
                        fragment.adapter.appendRecommends(recommends);
                    } else {
                        fragment.adapter.setRecommends(recommends);
                    }
                }
            }
        } catch (JSONException e) {
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.error(this, null, e);
        } finally {
            fragment.finishRefresh();
        }
    }
}
