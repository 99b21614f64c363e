/*
 * Once the Weibo thumbnail loads, sends the page with that bitmap through the owner, then hides
 * the owner's loading indicator.
 */
package com.renmevio.haidai.widget;

import android.graphics.Bitmap;
import android.view.View;

class WeiboImageCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	final ShareDialog owner;
	WeiboImageCallback(ShareDialog fragment)
	{
		owner = fragment;
	}
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		owner.sendWeiboPage(loadedImage);
		owner.hideLoading();
	}
}
