/*
 * Handles taps on banner images built by BannerPagerAdapter. It reads the banner JSON stored as
 * the tapped view's tag, then opens either an activity screen or a share-order screen through the
 * adapter's host fragment.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.view.View;

import com.renmevio.haidai.activity.ActivitiesActivity;
import com.renmevio.haidai.activity.ShareOrderActivity;
import com.renmevio.haidai.data.ActivityJsonParser;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.DBActivity;

import org.json.JSONException;
import org.json.JSONObject;

class BannerClickListener implements View.OnClickListener {
    final BannerPagerAdapter adapter;

    BannerClickListener(BannerPagerAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onClick(View v) {
        // The tag is the banner JSONObject that BannerPagerAdapter.instantiateItem sets on the
        // image; a view without a tag gives null, and the click then does nothing.
        JSONObject jsonObject = (JSONObject) v.getTag();
        if (jsonObject != null) {
            try {

                //bannerType为1或者id为空的跳分享单，为2运营活动

                int bannerType = jsonObject.isNull("bannerType") ? 1 : jsonObject.getInt("bannerType");

                // Only type 2 with a non-null id opens an activity screen. Type 1, a missing
                // bannerType (read as 1), any other type, and type 2 without an id all take the
                // share-order branch.
                if (bannerType == 2 && !jsonObject.isNull("id")) {  //跳活动
                    DBActivity activity = ActivityJsonParser.parseActivity(jsonObject);
                    Intent i = new Intent(adapter.fragment.getActivity(), ActivitiesActivity.class);
                    i.putExtra("com.renmevio.haidai.extra.DB_ACTIVITY", activity);
                    adapter.fragment.startActivity(i);
                } else {  //跳分享单
                    Intent intent = new Intent(adapter.fragment.getActivity(), ShareOrderActivity.class);
                    intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE", 1);
                    intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID", jsonObject.getString("id"));
                    adapter.fragment.startActivity(intent);
                }
            } catch (JSONException e) {

                // A failure reading any field is logged, and no screen is started.
                ErrorLogger.error(this, null, e);
            }

        }
    }
}
