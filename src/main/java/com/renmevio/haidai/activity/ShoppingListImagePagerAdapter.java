/*
 * Fills a ViewPager with one image page per URL in a JSON array for the shopping list screen. Each
 * page is a new center-cropped ImageView loaded through the shared image loader and removed when
 * the pager drops it. An unreadable entry shows a fixed drawable instead.
 */
package com.renmevio.haidai.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevio.haidai.data.ImageLoaderHelper;

import org.json.JSONArray;
import org.json.JSONException;

public class ShoppingListImagePagerAdapter extends PagerAdapter {

    final ShoppingListActivity activity;

    /**
     * Null is allowed and reads as zero pages; setImageUrls replaces it.
     */
    private JSONArray imageUrls;

    public ShoppingListImagePagerAdapter(final ShoppingListActivity activity, final JSONArray imageUrls) {
        this.activity = activity;
        this.imageUrls = imageUrls;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        try {
            ImageLoaderHelper.getImageLoader(container.getContext()).displayImage(
                    this.imageUrls.getString(position), imageView);
        } catch (final JSONException e) {
            // Falls back to the bundled placeholder drawable.
            ImageLoaderHelper.getImageLoader(container.getContext()).displayImage(
                    "drawable://2130837649", imageView);
        }

        // Added on both the success and fallback paths, so every position yields a page and
        // positions match the array.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.imageUrls == null ? 0 : this.imageUrls.length();
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((View) object);
    }

    public void setImageUrls(final JSONArray imageUrls) {
        this.imageUrls = imageUrls;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(final Object object) {
        // Every page reports POSITION_NONE, so after setImageUrls the pager discards and rebuilds
        // all pages instead of keeping stale images.
        return POSITION_NONE;
    }

}
