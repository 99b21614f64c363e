package com.renmevio.haidai.receiver;

import com.b.a.w;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONObject;

/**
 * Result callback for the registration request. The response is only logged.
 */
class ReceiverResponseListener implements w {
    final DMessageReceiver receiver;

    ReceiverResponseListener(DMessageReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void a(Object o) {
        // The cast assumes the request delivers a JSONObject.
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject jsonObject) {
        ErrorLogger.log(this, jsonObject.toString());
    }
}
