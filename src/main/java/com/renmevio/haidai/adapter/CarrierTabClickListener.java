/*
 * Handles clicks on both carrier tabs: it marks the clicked tab selected at once, then passes the
 * clicked view's id to the adapter's TabSelectListener, if one is set.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.renmevio.haidai.R;

class CarrierTabClickListener implements View.OnClickListener {
    final CarrierAdapter adapter;

    CarrierTabClickListener(CarrierAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {

        // The tab's parent must be the header root that getTabsView tagged with its TwoTextHolder.
        TwoTextHolder holder = (TwoTextHolder) ((ViewGroup) view.getParent()).getTag();
        holder.first.setSelected(false);
        holder.second.setSelected(false);

        int id = view.getId();
        switch (id) {
            case R.id.textView_will_carry:
                holder.first.setSelected(true);
                break;
            case R.id.textView_have_carry:
                holder.second.setSelected(true);
                break;
        }

        if (adapter.tabListener != null) {
            adapter.tabListener.onTabSelected(id);
        }

    }
}
