/*
 * Shows picked photos as square thumbnails in a horizontal row, with the "+" tile always kept as
 * the last child so that photos sit at indexes 0 to n−1 ahead of it. Taps on any tile come back to
 * this view and are passed to the ImagePlusListener as either a photo index or an add request.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.KeyboardUtils;

import java.util.ArrayList;

/**
 * A row of photo thumbnails followed by a "+" tile; the tile hides once the row holds the most
 * photos a request can carry.
 */
public class ImagePlusView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_IMAGES = 4;
    private final ImageView plusView;
    private ImagePlusListener listener;

    public ImagePlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        plusView = newTile();
        plusView.setImageResource(android.R.drawable.ic_input_add);
        addView(plusView);
    }

    private ImageView newTile() {
        ImageView tile = new ImageView(getContext());
        // Tiles are 64dp squares with a 4dp gap on the right, converted to pixels for the current
        // screen.
        int size = KeyboardUtils.dpToPx(64, getContext());
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = KeyboardUtils.dpToPx(4, getContext());
        tile.setLayoutParams(params);
        tile.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.setOnClickListener(this);
        return tile;
    }

    public void setImagePlusListener(ImagePlusListener listener) {
        this.listener = listener;
    }

    /** The uri is one the image loader reads (http://… or file:///…). */
    public void addImage(String uri) {
        ImageView tile = newTile();
        // Inserts before the last child, so the "+" tile stays at the end.
        addView(tile, getChildCount() - 1);
        ImageLoaderHelper.getImageLoader(getContext()).displayImage(uri, tile);
        // The child count includes the tile: the third photo gives 4 children and the tile stays,
        // the fourth gives 5, which is more than 4, so it is hidden.
        plusView.setVisibility(getChildCount() > MAX_IMAGES ? GONE : VISIBLE);
    }

    public void addImages(ArrayList<String> uris) {
        for (String uri : uris) {
            addImage(uri);
        }
    }

    public void clearImages() {
        // Removes every child but the last, leaving only the "+" tile.
        removeViews(0, getChildCount() - 1);
        plusView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        if (v == plusView) {
            listener.onAddPhotoRequested();
        } else {
            // Photos come first, so the child index is the photo's index counted from 0.
            listener.onPhotoClick(indexOfChild(v));
        }
    }
}
