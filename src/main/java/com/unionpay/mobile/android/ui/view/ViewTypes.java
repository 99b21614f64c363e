/*
 * Shared integer type codes; LoginInputView returns TYPE_LOGIN from getType.
 */
package com.unionpay.mobile.android.ui.view;

public interface ViewTypes {
    //item type
    public final Integer TYPE_HEADER = 0;
    public final Integer TYPE_ITEM = 1;
    public final Integer TYPE_LOGIN = 2;
    public final Integer TYPE_FOOTER = 4;

}
