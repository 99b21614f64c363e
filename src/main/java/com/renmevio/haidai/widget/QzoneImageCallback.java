package com.renmevio.haidai.widget;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Forwards the loaded bitmap to the Weibo sender, then hides loading.
 */
class QzoneImageCallback extends com.e.a.b.f.d {

	final ShareDialog owner;
	QzoneImageCallback(ShareDialog fragment)
	{
		owner = fragment;
	}
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		owner.sendWeiboPage(loadedImage);
		owner.hideLoading();
	}
}
