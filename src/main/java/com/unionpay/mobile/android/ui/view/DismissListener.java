/*
 * When a dialog is dismissed while the owner's adapter is editing, calls the owner's
 * switchEditMode. A missing adapter counts as not editing.
 */
package com.unionpay.mobile.android.ui.view;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {
    final CardSelectorView owner;

    DismissListener(final CardSelectorView cardView) {
        owner = cardView;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        if (owner.adapter != null ? owner.adapter.isEditing() : false) {
            owner.switchEditMode();
        }
    }
}
