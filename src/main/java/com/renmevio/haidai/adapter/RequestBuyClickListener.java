/*
 * Forwards a click on one of a request row's buttons to the adapter's listener, passing the button
 * and the row position set at bind time; without a listener nothing happens.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class RequestBuyClickListener implements View.OnClickListener
{
    final RequestBuyAdapter adapter;
    private int              position = -1;

    RequestBuyClickListener(RequestBuyAdapter adapter, int position)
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
