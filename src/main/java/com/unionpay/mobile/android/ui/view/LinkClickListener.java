/*
 * On click, hands the title and href from the card view's linkItem to the owner's listener. The
 * click is skipped silently when the listener is null.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;

final class LinkClickListener implements View.OnClickListener {
    final CardSelectorView owner;

    LinkClickListener(final CardSelectorView cardView) {
        owner = cardView;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onLinkClicked(CardSelectorView.optValue(owner.linkItem, "title"),
                    CardSelectorView.optValue(owner.linkItem, "href"));
        }
    }
}
