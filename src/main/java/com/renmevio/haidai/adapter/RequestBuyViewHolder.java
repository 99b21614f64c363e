/*
 * Caches the views of one purchase-request row, found once when RequestBuyAdapter inflates it and
 * kept in the row's tag so later binds skip the id lookups.
 */
package com.renmevio.haidai.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

class RequestBuyViewHolder
{
    CircleImageView carrierHeader;
    TextView        carrierName;
    TextView        stateText;
    ImageView       thumbnail;
    TextView        introduction;
    TextView        buyPlace;
    TextView        price;
    TextView        number;

    TextView        cancelButton;
    TextView        editButton;
    TextView        orderNowButton;
    TextView        refreshButton;
}
