/*
 * Supplies the pages of the image pager from the list held by ImagePagerFragment, building one
 * ImageView per page. Each view shows a placeholder drawable first, then the image loader fills it
 * from a local file path. The adapter keeps no list of its own: the count and the items are read
 * from the fragment on every call, so the fragment must change its list before calling
 * notifyDataSetChanged. That call also redraws the fragment's check icon.
 */
package com.renmevio.haidai.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.model.ImageBean;

class ImagePagerAdapter extends PagerAdapter {
    final ImagePagerFragment fragment;


    ImagePagerAdapter(ImagePagerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so a data refresh recreates all pages after
        // removals.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View view, int position) {
        // The item at the pager position must be an ImageBean, or this cast throws.
        ImageBean image = (ImageBean) fragment.imageList.get(position);
        ImageView imageView = new ImageView(fragment.getActivity());
        imageView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        imageView.setImageResource(R.drawable.empty);
        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage((new StringBuilder()).append("file://").append(image.getUrl()).toString(), imageView, fragment.displayOptions);
        ((ViewGroup) view).addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ImageView imageView = (ImageView) object;
        ((ViewGroup) view).removeView(imageView);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object that instantiateItem returns is the view itself, so comparing identity
        // is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return fragment.imageList != null ? fragment.imageList.size() : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        fragment.updateCheckIcon();
    }
}
