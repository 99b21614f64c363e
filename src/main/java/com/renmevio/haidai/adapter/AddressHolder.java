/*
 * Holds the seven views of one address row, looked up once from the inflated view so later binds
 * can skip findViewById. Each cast assumes the row layout has a view of that type under each id;
 * the fields are package-visible so an adapter can fill them directly.
 */
package com.renmevio.haidai.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmevio.haidai.R;

class AddressHolder {
    TextView nameView;
    TextView phoneView;
    TextView addressView;

    View actionLayout;
    View dividerView;
    CheckBox defaultCheckBox;
    ImageView deleteButton;

    public AddressHolder(View view) {

        nameView = (TextView) view.findViewById(R.id.textView_name);
        phoneView = (TextView) view.findViewById(R.id.textView_phone);
        addressView = (TextView) view.findViewById(R.id.textView_address);
        dividerView = view.findViewById(R.id.view_divider_default);
        actionLayout = view.findViewById(R.id.layout_action);
        defaultCheckBox = (CheckBox) view.findViewById(R.id.checkBox_as_default_address);
        deleteButton = (ImageView) view.findViewById(R.id.imageView_delete);
    }
}
