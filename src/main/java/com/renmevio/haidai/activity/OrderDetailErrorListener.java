package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Shared failure handling for detail requests: log, show a generic message and dismiss the dialog.
 */
class OrderDetailErrorListener implements com.b.a.v {

    final OrderDetailActivity activity;

    OrderDetailErrorListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.b.a.ab error) {
        ErrorLogger.logException(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
