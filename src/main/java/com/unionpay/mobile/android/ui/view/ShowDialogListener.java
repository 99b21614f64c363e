/*
 * On click, gets the card dialog from the owning CardSelectorView and shows it.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;

final class ShowDialogListener implements View.OnClickListener {
    final CardSelectorView owner;

    ShowDialogListener(final CardSelectorView cardView) {
        owner = cardView;
    }

    @Override
    public final void onClick(View v) {
        owner.getCardDialog().show();
    }
}
