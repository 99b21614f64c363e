/*
 * Forwards a cell click to the adapter's listener with the position captured at bind time. The
 * listener is read at click time, so one set later still receives it, and nothing happens while it
 * is null.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class CategoryClickListener implements View.OnClickListener
{
    final CategoryAdapter adapter;
    private int            position = -1;

    public CategoryClickListener(CategoryAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.listener != null)
        {
            adapter.listener.onItemClick(v, this.position);
        }
    }
}
