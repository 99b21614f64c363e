package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * A failed detail load refreshes and then closes the screen, because there is no data to show.
 */
class OrderLoadErrorListener implements com.b.a.v {

    final OrderDetailActivity activity;

    OrderLoadErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.b.a.ab error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refreshOrder();
        activity.finish();
    }
}
