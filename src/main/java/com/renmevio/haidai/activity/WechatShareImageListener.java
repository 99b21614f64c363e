/*
 * Runs once the share thumbnail has loaded. It builds a WeChat webpage message from the activity's
 * shareContent and attaches the image as PNG thumb data when usable. It then sends the message to
 * the timeline or to a chat, depending on the flag, and closes the loading dialog.
 */
package com.renmevio.haidai.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.renmevio.haidai.data.ImageFileUtils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

class WechatShareImageListener extends SimpleImageLoadingListener {

    final ActivitiesActivity activity;
    final boolean timeline;

    WechatShareImageListener(ActivitiesActivity activity, boolean timeline) {
        this.activity = activity;
        this.timeline = timeline;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = activity.shareContent.getUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.shareContent.getTitle();
        msg.description = activity.shareContent.getDescription();
        // A null or recycled bitmap is still shared, just without a thumbnail.
        if (loadedImage != null && !loadedImage.isRecycled()) {
            msg.thumbData = ImageFileUtils.toPngBytes(loadedImage, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Appending the time in milliseconds gives each request its own transaction id.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        if (timeline) {
            // For the timeline, title and description are swapped after being set above. msg is
            // the same object the request already holds, so the swap still takes effect.
            msg.title = activity.shareContent.getDescription();
            msg.description = activity.shareContent.getTitle();
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        ActivitiesActivity.wxApi.sendReq(req);
        activity.dismissLoadingDialog();
    }
}
