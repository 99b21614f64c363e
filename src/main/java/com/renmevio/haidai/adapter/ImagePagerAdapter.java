package com.renmevio.haidai.adapter;

import android.support.v4.view.bo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages through a fixed array of drawable ids. Each page is a new ImageView.
 */
public class ImagePagerAdapter extends bo {
    private int[] imageResIds;

    public ImagePagerAdapter(int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    @Override
    public int b() {
        return imageResIds == null ? 0 : imageResIds.length;
    }

    @Override
    public int a(Object object) {
        // 页面位置总视为已失效，刷新时重建
        return -2;
    }

    @Override
    public Object a(ViewGroup view, int position) {
        ImageView imageView = new ImageView(view.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(imageResIds[position]);
        view.addView(imageView);
        return imageView;
    }

    @Override
    public void a(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean a(View view, Object object) {
        // Each page is keyed by its own ImageView, so a view and its key are the same object.
        return view == object;
    }
}
