/*
 * Reports a click to the owning AddressAdapter's listener with the position fixed when the
 * listener was built; clicks do nothing while no listener is set.
 */
package com.renmevio.haidai.adapter;

import android.view.View;

class IndexClickListener implements View.OnClickListener {
    final int position;
    final AddressAdapter owner;

    IndexClickListener(AddressAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onItemClick(v, position);
        }
    }
}
