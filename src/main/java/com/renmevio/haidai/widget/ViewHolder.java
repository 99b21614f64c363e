/*
 * Plain holder that bundles a view, a free-form tag, a recycled flag and the parent group.
 */
package com.renmevio.haidai.widget;

import android.view.View;
import android.view.ViewGroup;

class ViewHolder {
    public View view;
    public Object tag;
    public boolean recycled;
    public ViewGroup parent;
}
