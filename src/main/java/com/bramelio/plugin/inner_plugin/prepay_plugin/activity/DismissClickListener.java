/*
 * Maps the result page's trade status to the respCode NotifyActivity finishes with. Success gives
 * RESULT_SUCCESS with no message, failure gives RESULT_FAIL, and any other status, unknown
 * included, gives RESULT_ERROR. The last two pass the page's failMessage along.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.activity;

import android.view.View;

import com.bramelio.plugin.resources.PluginConstants;

/**
 * "知道了" on the result page: hands back the same result as the back key.
 */
final class DismissClickListener implements View.OnClickListener {
    final NotifyActivity activity;

    DismissClickListener(NotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.tradeStatus.equals(PluginConstants.STATUS_SUCCESS)) {
            activity.finishWithResult(PluginConstants.RESULT_SUCCESS, null);
        } else if (activity.tradeStatus.equals(PluginConstants.STATUS_FAILED)) {
            activity.finishWithResult(PluginConstants.RESULT_FAIL, activity.failMessage);
        } else {
            activity.finishWithResult(PluginConstants.RESULT_ERROR, activity.failMessage);
        }
    }
}
