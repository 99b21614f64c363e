/*
 * Pager adapter that shows one centred ImageView per drawable resource id. Each page's view is
 * itself the page key, so isViewFromObject compares by identity and destroyItem removes that same
 * view; a null array gives zero pages.
 */
package com.renmevio.haidai.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImagePagerAdapter extends PagerAdapter {
    private int[] imageResIds;

    public ImagePagerAdapter(int[] imageResIds) {
        this.imageResIds = imageResIds;
    }

    @Override
    public int getCount() {
        return imageResIds == null ? 0 : imageResIds.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // 页面位置总视为已失效，刷新时重建
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        ImageView imageView = new ImageView(view.getContext());
        // CENTER draws the image at its own size without scaling, cropping it when it is larger
        // than the page.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(imageResIds[position]);
        view.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
