/*
 * Opens the in-app web browser for a tapped link, taking the URL from the tapped view's tag.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.view.View;

class ShareOrderWebLinkClickListener implements View.OnClickListener {

    final ShareOrderActivity activity;

    ShareOrderWebLinkClickListener(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(this.activity, WebBrowserActivity.class);
        // String.valueOf turns a missing tag into the text "null" instead of throwing.
        intent.putExtra("com.renmevio.haidai.extra.WEB_URL", String.valueOf(v.getTag()));

        this.activity.startActivity(intent);
    }

}
