/*
 * ViewPager adapter that builds one ImageView for each entry of the activity's photoPaths and
 * loads it through the shared image loader with the activity's display options. Tapping any image
 * closes the activity. The count reads photoPaths on each call, and a null list counts as zero
 * pages.
 */
package com.renmevio.haidai.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.renmevio.haidai.data.ImageLoaderHelper;

/**
 * 用于浏览大图的ViewPager Adapter
 */
public class PhotoPagerAdapter extends PagerAdapter implements View.OnClickListener {

    final PhotoViewActivity activity;

    public PhotoPagerAdapter(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page after notifyDataSetChanged, so changes
        // to photoPaths show up.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        image.setOnClickListener(this);
        String path = activity.photoPaths.get(position);
        String uri;
        if (!URLUtil.isNetworkUrl(path)) {
            uri = "file:///" + path;
        } else {
            uri = path;
        }
        ImageLoaderHelper.getImageLoader(container.getContext()).displayImage(uri, image, activity.displayOptions);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as instantiateItem returns it.
        return view == object;
    }

    @Override
    public int getCount() {
        return activity.photoPaths == null ? 0 : activity.photoPaths.size();
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
