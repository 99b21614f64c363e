package com.renmevio.haidai.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.renmevio.haidai.R;

/**
 * Shows the entered price as an RMB amount. A value of zero or less, an empty field or text that
 * isn't a number shows the "agreement price" text instead.
 */
class PriceTextWatcher implements TextWatcher {

    final PublishRequestBuyActivity activity;

    PriceTextWatcher(PublishRequestBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        float price = 0f;
        try {
            price = TextUtils.isEmpty(s) ? 0f : Float.parseFloat(s.toString());
        } catch (NumberFormatException e) {
            // Text that isn't a number, such as ".", counts as no price, as an empty field does.
        }
        if (price > 0) {
            activity.finalPriceText.setText(activity.getString(R.string.rmb_price_format, String.valueOf(
                    price)));
        } else {
            activity.finalPriceText.setText(R.string.product_agreement_price);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
