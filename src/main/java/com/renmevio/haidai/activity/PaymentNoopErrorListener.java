package com.renmevio.haidai.activity;

import com.b.a.ab;
import com.b.a.v;

/**
 * Ignores errors from this request, so the user sees no message and nothing changes.
 */
class PaymentNoopErrorListener implements v {

    final PaymentActivity activity;

    PaymentNoopErrorListener(PaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {

    }
}
