/*
 * A Volley StringRequest for PaymentActivity whose body is the single form field paydata. The
 * value is URL-encoded with MerchantTools and sent as UTF-8 bytes. Method, URL and listeners pass
 * straight to StringRequest.
 */
package com.renmevio.haidai.activity;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Response;
import com.bramelio.plugin.utils.MerchantTools;

import java.io.UnsupportedEncodingException;

class PaymentPayDataRequest extends StringRequest {

    final PaymentActivity activity;
    final String paydata;

    PaymentPayDataRequest(PaymentActivity activity,
                          int method,
                          String url,
                          Response.Listener listener,
                          Response.ErrorListener errorListener,
                          String paydata) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.paydata = paydata;
    }

    @Override
    public byte[] getBody() {
        // Only the value is encoded; the field name and the equals sign go out unchanged.
        String postString = "paydata=" + MerchantTools.urlEncode(paydata);
        try {
            return postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 must be supported by every Java platform, so this branch does not run in
            // practice.
            return null;
        }
    }
}
