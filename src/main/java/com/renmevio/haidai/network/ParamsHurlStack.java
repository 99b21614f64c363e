/*
 * attach stores a per-request map in a synchronized weak map. performRequest looks that map up and
 * merges it into the additional headers just before HurlStack sends the request.
 */
package com.renmevio.haidai.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Sends the params that RequestManager attached to a request (device_info, token) as its headers.
 */
class ParamsHurlStack extends HurlStack {

    /**
     * Weak keys let an entry be dropped once nothing else holds its request. The synchronized
     * wrapper covers attach and Volley's network threads reading it in performRequest.
     */
    private final Map<Request, Map> params = Collections.synchronizedMap(new WeakHashMap<Request, Map>());

    void attach(Request request, Map requestParams) {
        params.put(request, requestParams);
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        Map requestParams = params.get(request);
        if (requestParams != null) {
            // Attached params are added after the caller's headers, so they win on a shared name.
            additionalHeaders.putAll(requestParams);
        }
        return super.performRequest(request, additionalHeaders);
    }
}
