package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Handles a network failure of an order operation: logs it, tells the user, and closes the loading
 * dialog.
 */
class OrderOperateErrorListener2 implements v {

    final OrderListActivity activity;

    OrderOperateErrorListener2(OrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {
        ErrorLogger.logError(this, null, error);
        Toast.makeText(activity.getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
