/*
 * Works like the username link handler but for the password link: forwards passwordItem's title
 * and href to the listener when one is set.
 */
package com.unionpay.mobile.android.ui.view;

import android.view.View;

final class SecondLinkClickListener implements View.OnClickListener {
    final LoginInputView owner;

    SecondLinkClickListener(final LoginInputView loginInputView) {
        owner = loginInputView;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onLinkClicked(LoginInputView.optValue(owner.passwordItem, "title"),
                    LoginInputView.optValue(owner.passwordItem, "href"));
        }
    }
}
