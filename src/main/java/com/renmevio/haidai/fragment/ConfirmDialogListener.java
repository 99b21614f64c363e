/*
 * Callback for ConfirmDialogFragment, with one method per button, called after the dialog is
 * dismissed.
 */
package com.renmevio.haidai.fragment;

public interface ConfirmDialogListener {
	public void onConfirm();
	public void onCancel();
}
