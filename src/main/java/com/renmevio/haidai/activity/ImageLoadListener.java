/*
 * When an image finishes loading, passes the bitmap to ActivitiesActivity's Weibo share and then
 * dismisses the loading dialog. Failed or cancelled loads keep the base listener's empty handling.
 */
package com.renmevio.haidai.activity;

import android.graphics.Bitmap;
import android.view.View;

class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final ActivitiesActivity activity;

    ImageLoadListener(ActivitiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.shareToWeibo(loadedImage);
        activity.dismissLoadingDialog();
    }
}
