/*
 * Selects a card from a dialog choice, passing the dialog's which index without the one-row shift
 * that ItemClickListener applies.
 */
package com.unionpay.mobile.android.ui.view;

import android.content.DialogInterface;

final class OptionClickListener implements DialogInterface.OnClickListener {
    final CardSelectorView owner;

    OptionClickListener(final CardSelectorView cardView) {
        owner = cardView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        owner.selectCard(which);
    }
}
