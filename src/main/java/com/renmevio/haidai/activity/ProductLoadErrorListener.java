package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Handles a network failure loading the product: shows the empty view, tells the user, and
 * reloads.
 */
class ProductLoadErrorListener implements v {

    final ProductActivity activity;

    ProductLoadErrorListener(ProductActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab error) {
        activity.showEmptyView();
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.reload();
        ErrorLogger.logError(this, null, error);
    }
}
