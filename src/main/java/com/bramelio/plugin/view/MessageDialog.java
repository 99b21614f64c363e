package com.bramelio.plugin.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 消息对话框
 */
public final class MessageDialog extends AlertDialog.Builder {
	private static MessageDialog instance = null;

	private MessageDialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
		setPositiveButton("确定", new DismissListener(this));
	}

	public static MessageDialog getInstance(Context context, String title,
			String message) {
		// The first call's context, title and message are kept. Later calls return that same
		// builder unchanged.
		if (instance == null) {
			instance = new MessageDialog(context, title, message);
		}
		return instance;
	}
}
