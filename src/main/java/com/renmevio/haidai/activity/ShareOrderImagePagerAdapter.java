/*
 * Fills a ViewPager with one image page per URL in a JSON array for the share order screen. Each
 * page is a new ImageView loaded by the shared image loader; it is added to the container and
 * removed again when the pager drops it.
 */
package com.renmevio.haidai.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareOrderImagePagerAdapter extends PagerAdapter {

    final ShareOrderActivity activity;

    /**
     * May be null, which getCount reports as zero pages; setImageUrls replaces it.
     */
    private JSONArray imageUrls;

    public ShareOrderImagePagerAdapter(final ShareOrderActivity activity,
            final JSONArray imageUrls) {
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
            // An unreadable entry leaves that page without an image, but the view is still added,
            // so page positions stay in step with the array.
            ErrorLogger.logException(this, null, e);
        }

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
        // POSITION_NONE makes the pager rebuild every page after setImageUrls, because positions
        // alone cannot show whether a page's URL changed.
        return POSITION_NONE;
    }

}
