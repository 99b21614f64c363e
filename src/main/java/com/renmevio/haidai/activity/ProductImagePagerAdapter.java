/*
 * ViewPager adapter for product photos held as a JSONArray of image URIs. Each page is a
 * center-cropped ImageView filled by the shared image loader. setPhotos swaps the array and
 * notifies the pager, which rebuilds every page because of POSITION_NONE. A null array gives zero
 * pages.
 */
package com.renmevio.haidai.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevio.haidai.data.ImageLoaderHelper;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 商品图片ViewPager Adapter
 */
public class ProductImagePagerAdapter extends PagerAdapter {

    private JSONArray photos;

    final ProductActivity activity;

    public ProductImagePagerAdapter(ProductActivity activity, JSONArray photos) {
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            ImageLoaderHelper.getImageLoader(container.getContext()).displayImage(photos.getString(position), image);
        } catch (JSONException e) {
            // An entry that can't be read as a string falls back to a drawable resource URI, so
            // the page is not left blank.
            ImageLoaderHelper.getImageLoader(container.getContext()).displayImage("drawable://2130837649", image);
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setPhotos(JSONArray photos) {
        this.photos = photos;
        // Without this call, the pager would keep its old count and pages.
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.length();
    }
}
