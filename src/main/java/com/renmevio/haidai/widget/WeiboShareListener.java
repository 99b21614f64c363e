package com.renmevio.haidai.widget;

import android.os.Bundle;

import com.renmevio.haidai.log.ErrorLogger;

/**
 * One overload logs its argument as an error and the Bundle overload logs it as info. The
 * no-argument overload does nothing.
 */
class WeiboShareListener implements com.sina.weibo.sdk.a.c_2 {
	final ShareDialog owner;
	
	WeiboShareListener(ShareDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void a(com.sina.weibo.sdk.b.b_2 arg0) {
		ErrorLogger.errorWithThrowable(this, null, arg0);
	}

	@Override
	public void a(Bundle arg0) {
		ErrorLogger.info(this, arg0.toString());
	}

	@Override
	public void a() {
	}
}
