/*
 * Fills SearchFragment's tag grid from the keyword response, which must carry code 200 and an
 * array at data.keyword.
 */
package com.renmevio.haidai.fragment;

import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KeywordsResponseListener implements com.android.volley.Response.Listener {
    final SearchFragment fragment;

    KeywordsResponseListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {
        try {
            // A null response, a missing code or any code other than 200 clears the tags.
            if (response != null && !response.isNull("code") &&
                    response.getInt("code") == 200) {

                JSONArray array = response.getJSONObject("data").getJSONArray("keyword");
                fragment.tagAdapter.setTags(array);
            } else {
                fragment.tagAdapter.setTags(null);
            }
        } catch (JSONException e) {
            // On a JSON error the tags are left as they were; the finally block still hides the
            // loading view on every path.
            ErrorLogger.error(this, null, e);
        } finally {
            fragment.hideLoading(true);
        }
    }
}
