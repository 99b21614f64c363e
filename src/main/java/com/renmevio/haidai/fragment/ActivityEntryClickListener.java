/*
 * Starts ActivitiesActivity when the activity-entry image in the recommend list is tapped, handing
 * the DBActivity captured at construction to the new screen as an intent extra.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.view.View;

import com.renmevio.haidai.activity.ActivitiesActivity;
import com.renmevio.haidai.model.DBActivity;

class ActivityEntryClickListener implements View.OnClickListener {
    final RecommendFragment fragment;
    final DBActivity activity;

    ActivityEntryClickListener(RecommendFragment fragment, DBActivity dbActivity) {
        this.fragment = fragment;
        this.activity = dbActivity;
    }

    @Override
    public void onClick(View clickView) {
        Intent intent = new Intent(fragment.getActivity(), ActivitiesActivity.class);
        // The receiving screen reads the object back under this same key.
        intent.putExtra("com.renmevio.haidai.extra.DB_ACTIVITY", activity);
        fragment.startActivity(intent);
    }
}
