package com.renmevio.haidai.activity;

import com.b.a.ab;
import com.b.a.v;

/**
 * Ignores errors from this request, so no message or dialog change follows.
 */
class OrderNoopErrorListener implements v {

    final OrderListActivity activity;

    OrderNoopErrorListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {

    }
}
