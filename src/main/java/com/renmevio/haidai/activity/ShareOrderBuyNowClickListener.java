/*
 * Opens the shopping-list publish screen when the user taps buy now on a share order. It sets the
 * purchase source from the share-order type and passes the order's recommend parameters as a JSON
 * string.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.view.View;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;

class ShareOrderBuyNowClickListener implements View.OnClickListener {

    final ShareOrderActivity activity;

    ShareOrderBuyNowClickListener(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The body runs only with a network and a signed-in user.
        if (NetworkUtils.checkNetwork(this.activity.getApplicationContext(), true)
                && UserSession.requireLoginByResId(R.string.please_login)) {
            try {
                final Intent intent = new Intent(this.activity, ShoppingListPublishActivity.class);
                // A missing SHARE_ORDER_TYPE extra defaults to 1, which gives BUY_SOURCE 2; any
                // other type gives 3.
                if (this.activity.getIntent()
                        .getIntExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE", 1) == 1) {
                    intent.putExtra("com.renmevio.haidai.extra.BUY_SOURCE", 2);
                } else {
                    intent.putExtra("com.renmevio.haidai.extra.BUY_SOURCE", 3);
                }

                // Sent as text because an Intent extra cannot carry a JSONObject. If building the
                // parameters throws, the publish screen is not opened.
                intent.putExtra("com.renmevio.haidai.extra.BUY_DATA",
                        this.activity.buildRecommendParams().toString());
                this.activity.startActivity(intent);
            } catch (final JSONException e) {
                ErrorLogger.logException(this, null, e);
            }
        }
    }

}
