/*
 * Positive-button handler that dismisses whatever dialog invokes it, whichever button index
 * arrives.
 */
package com.bramelio.plugin.view;

import android.content.DialogInterface;

/**
 * 对话框确定按钮，用于关闭对话框
 */
final class DismissListener implements DialogInterface.OnClickListener {
	final MessageDialog dialog;

	DismissListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
	}
}
