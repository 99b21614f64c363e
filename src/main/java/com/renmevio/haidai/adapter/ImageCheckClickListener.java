/*
 * Handles a tap on a grid cell's check icon. If the image is selected it asks the adapter's
 * ImageFilter whether to reject it, otherwise whether to accept it, and only on a true answer
 * swaps the icon and the background of the icon's parent view; with no filter set the tap does
 * nothing.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.model.ImageBean;

class ImageCheckClickListener implements View.OnClickListener {
    private int position = -1;
    final ImageGridAdapter adapter;

    public ImageCheckClickListener(ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.selectionListener != null) {
            // The bean's selected flag is only read here; the icon and background follow the
            // filter's answer.
            ImageBean imageBean = this.adapter.getImage(this.position);
            View parent = null;
            if (v.getParent() instanceof ViewGroup) {
                parent = (View) v.getParent();
            }

            if (imageBean.isSelected()) {
                if (this.adapter.selectionListener.isRejected( this.adapter.getImage(this.position) )) {
                    ((ImageView) v).setImageResource(R.drawable.image_check2);
                    if (parent != null) {
                        parent.setBackgroundResource(R.color.transparent);
                    }
                }
            } else {
                if (this.adapter.selectionListener.isAccepted( this.adapter.getImage(this.position) )) {
                    ((ImageView) v).setImageResource(R.drawable.image_check1);
                    if (parent != null) {
                        parent.setBackgroundResource(R.color.image_selected_color);
                    }
                }
            }
        }
    }
}
