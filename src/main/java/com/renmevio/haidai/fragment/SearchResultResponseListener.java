/*
 * Applies a search results response to a SearchResultFragment, appending data.listData for
 * load-more and replacing the rows otherwise. A failed response shows the server's msg, or a
 * generic load-failed text when the response is null. finishLoading runs in the finally block, so
 * the spinner and the empty view are updated on every path.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ResponseUtils;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class SearchResultResponseListener implements com.android.volley.Response.Listener {
    final SearchResultFragment fragment;

    /**
     * Fixed for each request: true for load-more, false for a refresh or first load.
     */
    final boolean append;

    SearchResultResponseListener(SearchResultFragment fragment, boolean append) {
        this.fragment = fragment;
        this.append = append;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            if (ResponseUtils.isSuccessResponse(response)) {
                if (append) {

                    fragment.adapter.appendData(response.getJSONObject("data").getJSONArray("listData"));

                } else {
                    fragment.adapter.setData(response.getJSONObject("data").getJSONArray("listData"));
                }

            } else {
                Toast.makeText(HdApplication.getInstance(),
                        response == null ? fragment.getString(R.string.load_failed) : response.getString("msg"),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        } finally {
            fragment.finishLoading();
        }
    }
}
