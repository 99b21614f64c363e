/*
 * Volley string request for OrderDetailActivity whose body is the form field "paydata", holding
 * the URL-encoded payData and sent as UTF-8 bytes.
 */
package com.renmevio.haidai.activity;

import com.bramelio.plugin.utils.MerchantTools;

import java.io.UnsupportedEncodingException;

class PaymentRequest extends com.android.volley.toolbox.StringRequest {

    final OrderDetailActivity activity;
    final String payData;

    PaymentRequest(OrderDetailActivity activity, int method, String url, com.android.volley.Response.Listener responseListener, com.android.volley.Response.ErrorListener errorListener, String payData) {
        super(method, url, responseListener, errorListener);
        this.activity = activity;
        this.payData = payData;
    }

    @Override
    public byte[] getBody() {
        StringBuilder body = new StringBuilder("paydata=").append(MerchantTools.urlEncode(payData));
        try {
            return body.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on the Java platform, so this branch does not run in
            // practice; a null body makes Volley send the request without content.
            return null;
        }

    }
}
