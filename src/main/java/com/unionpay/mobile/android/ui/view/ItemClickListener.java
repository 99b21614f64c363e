/*
 * Turns a list row tap into a card selection on the owner, subtracting one for the header row, so
 * position 1 selects card 0.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final CardSelectorView owner;

    ItemClickListener(final CardSelectorView cardView) {
        owner = cardView;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view,
                                  int position, long id) {
        owner.selectCard(position - 1);
    }
}
