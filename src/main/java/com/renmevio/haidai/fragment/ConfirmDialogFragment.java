/*
 * Centered dialog with a message and OK and cancel buttons, which reports the choice to an
 * optional ConfirmDialogListener. The message may be set before or after the view exists. It is
 * kept in a field and applied in onCreateView, and it is also pushed to the view when the view is
 * already built.
 */
package com.renmevio.haidai.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renmevio.haidai.R;

public class ConfirmDialogFragment extends BaseFragment implements View.OnClickListener{
	private String message;
	private TextView messageView;
	private TextView okView;
	private TextView cancelView;
	private ConfirmDialogListener listener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_confirm_dialog, container, false);
		messageView = (TextView) contentView.findViewById(R.id.textView_message);
		messageView.setText(message);
		okView = (TextView) contentView.findViewById(R.id.textView_ok);
		okView.setOnClickListener(this);
		cancelView = (TextView) contentView.findViewById(R.id.textView_cancel);
		cancelView.setOnClickListener(this);
		return contentView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so back and outside taps do not close it. Only the two buttons end it,
		// and each one reaches the listener.
		setCancelable(false);
		setStyle(STYLE_NO_FRAME, R.style.NormalDialog); //设置style
	}
	
	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}
	
	public void setMessage(String message){
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER; // 居中显示
		// Clears only the dim bit and keeps the other window flags.
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; //取消背景变暗
		window.setAttributes(params);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textView_ok:
			// The dialog is dismissed first and the listener is told afterwards. With no listener,
			// the button only closes the dialog.
			dismiss();
			if (listener != null) {
				listener.onConfirm();
			}
			break;
		case R.id.textView_cancel:
			dismiss();
			if (listener != null) {
				listener.onCancel();
			}
			break;
		default:
		}
	}
}
