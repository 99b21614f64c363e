/*
 * On click, passes the title and href read from the login view's userNameItem to the view's
 * listener. Nothing happens when no listener is set.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;

final class FirstLinkClickListener implements View.OnClickListener {
    final LoginInputView owner;

    FirstLinkClickListener(final LoginInputView loginInputView) {
        owner = loginInputView;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onLinkClicked(LoginInputView.optValue(owner.userNameItem, "title"),
                    LoginInputView.optValue(owner.userNameItem, "href"));
        }
    }
}
