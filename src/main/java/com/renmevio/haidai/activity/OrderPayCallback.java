/*
 * Takes the string body of a pay-data request and passes it to BramelioPlugin.pay with the
 * activity, after putting the stored prefix and an ampersand in front.
 */
package com.renmevio.haidai.activity;

import com.android.volley.Response;
import com.bramelio.plugin.api.BramelioPlugin;

class OrderPayCallback implements Response.Listener {

    final OrderListActivity activity;
    final String prefix;

    OrderPayCallback(OrderListActivity activity, String prefix) {
        this.activity = activity;
        this.prefix = prefix;
    }

    @Override
    public void onResponse(final Object result) {
        startPay((String) result);
    }

    public void startPay(String result) {
        // For example, prefix "a=1" and result "b=2" give "a=1&b=2".
        String prepay = prefix + "&" + result;
        BramelioPlugin.pay(activity, prepay);
    }
}
