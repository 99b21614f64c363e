/*
 * Receives the Weibo share outcome. Exceptions are logged as errors with no message, completion
 * logs the key names of the returned bundle, and cancel does nothing.
 */
package com.renmevio.haidai.widget;

import android.os.Bundle;

import com.renmevio.haidai.log.ErrorLogger;

class WeiboShareListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
	final ShareDialog owner;
	
	WeiboShareListener(ShareDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onWeiboException(com.sina.weibo.sdk.exception.WeiboException e) {
		ErrorLogger.errorWithThrowable(this, null, e);
	}

	@Override
	public void onComplete(Bundle values) {
		ErrorLogger.info(this, values.keySet().toString());
	}

	@Override
	public void onCancel() {
	}
}
