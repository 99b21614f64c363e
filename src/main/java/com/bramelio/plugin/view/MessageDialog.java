package com.bramelio.plugin.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 消息对话框
 */
public final class MessageDialog extends AlertDialog.Builder {
	private MessageDialog(Context context, String title, String message) {
		super(context);
		setTitle(title);
		setMessage(message);
		setPositiveButton("确定", new DismissListener(this));
	}

	public static MessageDialog getInstance(Context context, String title,
			String message) {
		// Each call gets a new builder with its own context, title and message.
		return new MessageDialog(context, title, message);
	}
}
