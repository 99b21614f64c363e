package com.renmevio.haidai.fragment;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.model.ImageBean;

/**
 * Builds one ImageView per page from the fragment's imageList.
 */
class ImagePagerAdapter extends PagerAdapter {
    final ImagePagerFragment fragment;


    ImagePagerAdapter(ImagePagerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int getItemPosition(Object obj) {
        // POSITION_NONE marks every page as changed, so a data refresh recreates all pages after
        // removals.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(View view, int i) {
        ImageBean obj = (ImageBean) fragment.imageList.get(i);
        ImageView imageview = new ImageView(fragment.getActivity());
        imageview.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        // A placeholder is shown until the file loads.
        imageview.setImageResource(R.drawable.empty);
        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage((new StringBuilder()).append("file://").append(obj.getUrl()).toString(), imageview, fragment.displayOptions);
        ((ViewGroup) view).addView(imageview);
        return imageview;
    }

    @Override
    public void destroyItem(View view, int i, Object obj) {
        ImageView imageview = (ImageView) obj;
        ((ViewGroup) view).removeView(imageview);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public int getCount() {
        // Reports zero pages until a list is set.
        return fragment.imageList != null ? fragment.imageList.size() : 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Keeps the check icon in line with whichever page is current after the data changes.
        fragment.updateCheckIcon();
    }
}
