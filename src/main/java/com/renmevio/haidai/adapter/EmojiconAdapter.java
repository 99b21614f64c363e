/*
 * Shows an array of CodePoint emojis in an AdapterView, one EmojiconTextView per entry, and reuses
 * each item view through an EmojiconHolder kept in its tag.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renmevio.haidai.R;
import com.renmevio.haidai.model.CodePoint;
import com.renmevio.haidai.widget.EmojiconTextView;

public class EmojiconAdapter extends ArrayAdapter {
    public EmojiconAdapter(Context context, CodePoint[] emojicons) {
        super(context, R.layout.emojicon_item, emojicons);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        EmojiconHolder holder = null;

        if (v == null) {
            // Inflated with no parent, so layout parameters on the root of the item layout are not
            // applied.
            v = View.inflate(getContext(), R.layout.emojicon_item, null);

            holder = new EmojiconHolder(this);
            holder.iconView = (EmojiconTextView) v.findViewById(R.id.emojicon_icon);

            v.setTag(holder);
        } else {
            holder = (EmojiconHolder) v.getTag();
        }

        CodePoint emojicon = (CodePoint) getItem(position);

        // The array must not hold null entries, because getValue is called without a check.
        holder.iconView.setText(emojicon.getValue());

        return v;
    }
}
