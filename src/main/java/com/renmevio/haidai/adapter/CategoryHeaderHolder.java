/*
 * Holds the title TextView of a category section header, looked up once by id so CategoryAdapter
 * rebinds it without searching again.
 */
package com.renmevio.haidai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renmevio.haidai.R;

class CategoryHeaderHolder extends RecyclerView.ViewHolder
{
    TextView titleText;

    public CategoryHeaderHolder(View itemView)
    {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.textView_name);
    }

}
