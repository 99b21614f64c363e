package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure while liking a share order.
 */
class ShareOrderLikeErrorCallback implements Response.ErrorListener {

    final ShareOrderActivity activity;

    ShareOrderLikeErrorCallback(final ShareOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        ErrorLogger.logException(this, null, error);

        // Closes the dialog before showing the failure toast.
        this.activity.dismissLoadingDialog();

        Toast.makeText(this.activity.getApplicationContext(), R.string.like_failed,
                Toast.LENGTH_SHORT).show();
    }

}
