/*
 * Image-loader listener that sets a finished image as the background of the owning
 * PersonalFragment's userInfoLayout; only completion is handled, so failed or cancelled loads
 * change nothing.
 */
package com.renmevio.haidai.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

class BackgroundLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

    final PersonalFragment owner;

    BackgroundLoadListener(PersonalFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        owner.userInfoLayout.setBackgroundDrawable(new BitmapDrawable(loadedImage));
    }
}
