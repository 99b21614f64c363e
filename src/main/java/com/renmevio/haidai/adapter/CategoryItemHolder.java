/*
 * Holds the icon and name views of one category cell, looked up once by id. CategoryAdapter loads
 * the icon URL into the ScaleImageView and writes the name into the TextView.
 */
package com.renmevio.haidai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.widget.ScaleImageView;

class CategoryItemHolder extends RecyclerView.ViewHolder
{
    ScaleImageView icon;
    TextView       nameText;

    public CategoryItemHolder(View itemView)
    {
        super(itemView);
        icon = (ScaleImageView) itemView.findViewById(R.id.imageView_icon);
        nameText = (TextView) itemView.findViewById(R.id.textView_name);
    }

}
