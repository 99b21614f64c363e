/*
 * Shows a non-cancelable, frameless loading dialog, centered in a transparent window with its own
 * animation style. A flag tracks whether it is showing, so repeated show calls add the dialog at
 * most once until it is dismissed.
 */
package com.renmevio.haidai.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renmevio.haidai.R;

public class LoadingDialogFragment extends DialogFragment {
	private boolean showing = false;
	
	public boolean isShowing(){
		return showing;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(false);
		setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// A fully transparent background leaves only the inflated fragment_loading layout visible.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setWindowAnimations(R.style.LoadingDialogAnimation);

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_loading, container, false);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		showing = false;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// The flag is set before the base show and cleared only in onDismiss. A second show while
		// the first is pending or visible therefore does nothing.
		if (!showing) {
			showing = true;
			super.show(manager, tag);
		}
	}
}
