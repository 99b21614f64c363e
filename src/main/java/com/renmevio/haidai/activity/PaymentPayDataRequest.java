package com.renmevio.haidai.activity;

import com.b.a.a.r;
import com.b.a.v;
import com.b.a.w;
import com.bramelio.plugin.utils.MerchantTools;

import java.io.UnsupportedEncodingException;

/**
 * POST request whose body is "paydata=" followed by the URL-encoded pay data.
 */
class PaymentPayDataRequest extends r {

    final PaymentActivity activity;
    final String paydata;

    PaymentPayDataRequest(PaymentActivity activity,
                          int method,
                          String url,
                          w listener,
                          v errorListener,
                          String paydata) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.paydata = paydata;
    }

    @Override
    public byte[] p() {
        String postString = "paydata=" + MerchantTools.urlEncode(paydata);
        try {
            return postString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
