/*
 * Callback that receives the key and the entered text when an edit is confirmed.
 */
package com.renmevio.haidai.fragment;

public interface OnUserInfoEditListener {
    public void onConfirm(String key, String value);
}
