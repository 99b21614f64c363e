/*
 * Forwards a click on the adapter's header button to the owning CardSelectorView's switchEditMode,
 * reached through the adapter's owner field.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    final CardListAdapter owner;

    EditClickListener(final CardListAdapter adapter) {
        owner = adapter;
    }

    @Override
    public final void onClick(View view) {
        owner.owner.switchEditMode();
    }
}
