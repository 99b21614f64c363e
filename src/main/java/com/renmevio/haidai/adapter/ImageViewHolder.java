/*
 * Holds a grid cell's image, check icon and frame views, filled by ImageGridAdapter.getView, plus
 * the owning adapter.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.widget.ImageView;

public class ImageViewHolder {
    ImageView imageView;
    ImageView checkView;
    View frameView;
    final ImageGridAdapter adapter;

    public ImageViewHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
