/*
 * Handles a failed message-list request for MessageFragment. It toasts a load failure, shows the
 * empty view only when the adapter is missing or has no rows, hides the loading view, stops any
 * pull-to-refresh spinner and logs the error.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class MessageErrorListener implements com.android.volley.Response.ErrorListener {
	final MessageFragment fragment;

	MessageErrorListener(MessageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
		if (fragment.messageAdapter == null || fragment.messageAdapter.getCount() < 1) {
			fragment.showEmpty();
		} else {
			fragment.hideEmpty();
		}
		fragment.hideLoading(true);
		if (fragment.refreshLayout.isRefreshing()) {
			fragment.refreshLayout.setRefreshing(false);
		}
		ErrorLogger.logError(this, null, error);
	}
}
