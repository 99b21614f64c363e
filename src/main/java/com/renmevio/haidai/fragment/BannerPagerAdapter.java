/*
 * Supplies ViewPager pages for a RecommendFragment's banner from a JSONArray of banner objects.
 * Each page is inflated and filled with the banner's title and image. The image is tagged with its
 * JSONObject and given a BannerClickListener that reads that tag. setItems swaps the array, and
 * together with getItemPosition returning POSITION_NONE it makes the pager rebuild every page.
 */
package com.renmevio.haidai.fragment;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BannerPagerAdapter extends PagerAdapter {
    /**
     * Package-visible so BannerClickListener can reach the host fragment to start screens.
     */
    final RecommendFragment fragment;
    private JSONArray items = null;

    public BannerPagerAdapter(RecommendFragment fragment, JSONArray items) {
        super();
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages, so the adapter can be built before any data arrives.
        return items == null ? 0 : items.length();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        try {
            // A JSON failure anywhere in this block is logged, and null is returned instead of a
            // page view.
            JSONObject jsonObject = items.getJSONObject(position);
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_recommend_top, null, false);
            TextView textView = (TextView) view.findViewById(R.id.textView_title);
            if (!jsonObject.isNull("itemName")) {
                textView.setText(jsonObject.getString("itemName"));
            }

            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_thumbnail);
            // The image carries its banner object so the click listener can tell which banner was
            // tapped.
            imageView.setTag(jsonObject);


            String imageUrl = jsonObject.isNull("photoUrl") ? null : jsonObject.getString("photoUrl");
            if (TextUtils.isEmpty(imageUrl)) {
                // A missing, null or empty photoUrl falls back to a fixed drawable URI for the
                // image loader.
                imageUrl = "drawable://2130837649";
            }

            ImageLoaderHelper.getImageLoader(fragment.getActivity().getApplicationContext())
                    .displayImage(imageUrl, imageView);

            imageView.setOnClickListener(new BannerClickListener(this));

            // The view is added to the container and also returned as the page key, which matches
            // the identity check in isViewFromObject.
            container.addView(view);
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            view = null;
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page key objects are the page views themselves.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is rebuilt when the items change, so none keeps an old banner.
        return POSITION_NONE;
    }

    public void setItems(JSONArray items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
