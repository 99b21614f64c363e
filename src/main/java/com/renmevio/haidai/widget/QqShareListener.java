/*
 * Receives the outcome of a QQ share started by ShareDialog. Only errors are acted on, by writing
 * them to the error log; completion and cancel are ignored.
 */
package com.renmevio.haidai.widget;

import com.renmevio.haidai.log.ErrorLogger;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QqShareListener implements IUiListener {
	final ShareDialog owner;
	QqShareListener(ShareDialog fragment)
	{
		owner = fragment;
	}
	@Override
	public void onComplete(Object response) {
    }

	@Override
	public void onError(UiError error) {
		ErrorLogger.error(this, error.toString());
	}
	@Override
	public void onCancel() {
	}
}
