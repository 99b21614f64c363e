/*
 * Volley success callback for the registration ID upload. It logs the response text and takes no
 * other action.
 */
package com.renmevio.haidai.receiver;

import com.android.volley.Response;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONObject;

class ReceiverResponseListener implements Response.Listener {
    final DMessageReceiver receiver;

    ReceiverResponseListener(DMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onResponse(Object response) {
        // The cast holds because the request is a JsonObjectRequest, which delivers JSONObject
        // responses.
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject jsonObject) {
        ErrorLogger.log(this, jsonObject.toString());
    }
}
