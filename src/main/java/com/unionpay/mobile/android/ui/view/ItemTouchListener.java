/*
 * Reports a click on an option row to the owning OptionListView's itemListener, using the row
 * position fixed at construction. The click is logged under the uppay tag first, and with no
 * listener only that log line happens.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;

import com.unionpay.mobile.android.utils.LogUtils;

final class ItemTouchListener implements View.OnClickListener {
    final OptionListView owner;

    final int position;

    ItemTouchListener(final OptionListView listView, final int p) {
        owner = listView;
        position = p;
    }

    @Override
    public final void onClick(View v) {
        LogUtils.debug("uppay", " touched " + position);
        if (owner.itemListener != null) {
            owner.itemListener.onItemTouched(position);
        }
    }
}
