package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Handles a network failure of an order operation: logs it, shows an "operate failed" toast, and
 * closes the loading dialog.
 */
class OrderOperateFailListener implements v {

    final OrderListActivity activity;

    OrderOperateFailListener(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {
        ErrorLogger.logError(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
