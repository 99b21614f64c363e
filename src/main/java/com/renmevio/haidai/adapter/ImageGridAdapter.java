/*
 * Grid adapter for local images held as ImageBean objects. getView loads each bean's path as a
 * file URI through the shared image loader, paints the check icon and frame from the bean's
 * selected flag, and attaches an ImageCheckClickListener that consults selectionListener, the
 * ImageFilter given to setSelectionListener, when the icon is tapped.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageFilter;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.model.ImageBean;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList images = null;
    private DisplayImageOptions imageOptions = null;

    public ImageGridAdapter(Context context, DisplayImageOptions imageOptions) {
        this.inflater = LayoutInflater.from(context);
        this.imageOptions = imageOptions;
    }

    public ImageBean getImage(int position) {
        // Requires a list set by setImages and a position within it.
        return (ImageBean) this.images.get(position);
    }

    public void setSelectionListener(ImageFilter listener) {
        this.selectionListener = listener;
    }

    public void setImages(ArrayList images) {
        // An old list other than the new one is cleared in place, so callers that still hold it
        // see it become empty; the same list passed again is kept.
        if (this.images != null && this.images != images) {
            this.images.clear();
            this.images = null;
        }

        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.images == null ? 0 : this.images.size();
    }

    @Override
    public Object getItem(int position) {
        return getImage(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Package-visible so ImageCheckClickListener can read it; null means taps on the check icon do
     * nothing.
     */
    ImageFilter selectionListener = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.image_grid_item, null);
            holder = new ImageViewHolder(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgQueue);
            holder.checkView = (ImageView) convertView.findViewById(R.id.cb_select_tag);
            holder.frameView = convertView.findViewById(R.id.v_selected_frame);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
            // The recycled icon's listener, bound to its old position, is removed at once so that
            // a failure before the new one is attached leaves no stale click target.
            holder.checkView.setOnClickListener(null);
        }

        try {
            ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage("file://" + ((ImageBean) this.images.get(position)).getUrl(), holder.imageView, this.imageOptions);

            if ( ((ImageBean) this.images.get(position)).isSelected()) {
                holder.checkView.setImageResource(R.drawable.image_check1);
                holder.frameView.setBackgroundResource(R.color.image_selected_color);
            } else {
                holder.checkView.setImageResource(R.drawable.image_check2);
                holder.frameView.setBackgroundResource(R.color.transparent);
            }

            holder.checkView.setOnClickListener(new ImageCheckClickListener(this, position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
