/*
 * Sends a WeChat web-page share once the thumbnail has loaded, using the owner's link, title and
 * summary, then hides the owner's loading indicator. Whether it goes to chat or to Moments is
 * fixed when the callback is built.
 */
package com.renmevio.haidai.widget;

import android.graphics.Bitmap;
import android.view.View;

import com.renmevio.haidai.data.ImageFileUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

class WechatImageCallback extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	final ShareDialog owner;
	final boolean toFriends;
	
	WechatImageCallback(ShareDialog owner, boolean toFriends)
	{
		this.owner = owner;
		this.toFriends = toFriends;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		WXWebpageObject ext = new WXWebpageObject();
		ext.webpageUrl = owner.targetUrl;
		WXMediaMessage msg = new WXMediaMessage(ext);
		msg.title = owner.title;
		msg.description = owner.summary;
		// The bitmap is encoded to PNG bytes only when present and not recycled; otherwise the
		// message goes without a thumbnail.
		if (loadedImage != null && !loadedImage.isRecycled())
			msg.thumbData = ImageFileUtils.toPngBytes(loadedImage, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "share" followed by the current time in milliseconds.
		req.transaction = "share" + System.currentTimeMillis();
		req.message = msg;
		// For Moments, the summary becomes the title and the title becomes the description. msg is
		// already attached to req, so these later changes still go out.
		if (toFriends) {
			msg.title = owner.summary;
			msg.description = owner.title;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// This is the owner's static handle, created in shareToWechat before the image load
		// starts.
		owner.wxApi.sendReq(req);
		owner.hideLoading();
	}
}
