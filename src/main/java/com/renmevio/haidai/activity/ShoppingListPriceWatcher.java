/*
 * On each text change it reruns the activity's seek bar handler with the bar's current progress
 * and fromUser false. The total is then recalculated from the new price while the subsidy value
 * stays the same.
 */
package com.renmevio.haidai.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Recomputes ShoppingListPublishActivity's total (price plus the subsidy share) as the price is
 * typed.
 */
class ShoppingListPriceWatcher implements TextWatcher {

    /**
     * The activity's subsidySeekBar field is read directly, so it must be set before the first
     * text change arrives.
     */
    final ShoppingListPublishActivity activity;

    ShoppingListPriceWatcher(ShoppingListPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.onProgressChanged(activity.subsidySeekBar, activity.subsidySeekBar.getProgress(), false);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
