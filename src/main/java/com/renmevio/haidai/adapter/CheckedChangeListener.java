/*
 * Reports a checked-state change to the AddressAdapter's listener as an item click carrying the
 * button and the position given at construction. The new checked value is not passed on, and
 * nothing happens without a listener.
 */
package com.renmevio.haidai.adapter;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    final AddressAdapter owner;
    final int            position;

    CheckedChangeListener(AddressAdapter owner, int position)
    {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked)
    {
        if (this.owner.listener != null)
        {
            owner.listener.onItemClick(button, this.position);
        }
    }
}
