package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Handles a failed order list load. The list is still refreshed so the screen leaves its loading
 * state even though no data arrived.
 */
class OrderLoadErrorListener2 implements v {

    final OrderListActivity activity;

    OrderLoadErrorListener2(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refreshList();
        ErrorLogger.logError(this, null, error);
    }
}
