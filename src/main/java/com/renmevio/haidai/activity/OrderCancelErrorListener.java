package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure of the cancel request; the cached order is left unchanged.
 */
class OrderCancelErrorListener implements com.b.a.v {

    final OrderDetailActivity activity;

    OrderCancelErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.b.a.ab error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
