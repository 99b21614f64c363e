/*
 * Forwards a thumbnail click to TradePhotoAdapter's listener with the photo's index in the flat
 * photo list rather than its row; nothing happens without a listener.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
    private int position = -1;
    final TradePhotoAdapter adapter;

    public PhotoClickListener(TradePhotoAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if(adapter.listener != null){
            adapter.listener.onItemClick(view,position);
        }
    }
}
