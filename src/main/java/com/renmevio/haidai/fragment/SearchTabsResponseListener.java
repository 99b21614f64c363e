/*
 * Turns a successful search response into tabs by passing data.tab and data.listData to
 * SearchFragment.showTabs, where listData pre-fills the first tab. A failed response shows its
 * msg, or a generic text when the response is null. A JSON error is logged and shown as a
 * load-failed toast, and the loading view is hidden on every path.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class SearchTabsResponseListener implements com.android.volley.Response.Listener {
    final SearchFragment fragment;

    SearchTabsResponseListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                JSONObject data = response.getJSONObject("data");
                // listData is read as a string, so it reaches the first result fragment as text,
                // and that fragment parses it back into a JSONArray.
                fragment.showTabs(data.getJSONArray("tab"),
                        data.getString("listData"));
            } else {
                Toast.makeText(HdApplication.getInstance(),
                        response == null ? fragment.getString(R.string.load_failed) : response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        } finally {
            fragment.hideLoading(true);
        }
    }
}
