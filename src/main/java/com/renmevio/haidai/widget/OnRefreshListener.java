/*
 * Callback with no arguments; SpinnerAnimationListener calls it when the spinner settles while
 * refreshing.
 */
package com.renmevio.haidai.widget;

public interface OnRefreshListener {
    public void onRefresh();
}
