/*
 * Builds a bottom sheet whose rows come from options added through addItem before it is shown;
 * onCreateView turns the title and each option into a padded TextView, one per row, in the order
 * they were added. Each row carries its ItemData as its view tag, so a click can recover the
 * caller's index and hand it to the OnOptionClickListener.
 */
package com.renmevio.haidai.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmevio.haidai.R;

import java.util.ArrayList;

/**
 * Bottom sheet with a title and one row per option; a tap dismisses it and reports the row's
 * index to the listener.
 */
public class OptionDialog extends DialogFragment implements View.OnClickListener {
	private String title;
	private ArrayList<ItemData> items = new ArrayList<ItemData>();
	private OnOptionClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public void addItem(int index, int span, String text) {
		addItem(index, span, text, 0);
	}

	/**
	 * The last value is the row's text gravity; 0 keeps the default.
	 */
	public void addItem(int index, int span, String text, int gravity) {
		// Rows appear in the order they are added, and the index given here is what the listener
		// receives, not the row's position; items must be added before onCreateView runs to be
		// shown.
		items.add(new ItemData(this, index, span, text, gravity));
	}

	public void setListener(OnOptionClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the dialog frame so that only the BottomDialog style and the white layout built
		// below show.
		setStyle(STYLE_NO_FRAME, R.style.BottomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.white);
		// 16dp in pixels, used for every padding side; at a density of 2.0 it gives 32 pixels.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		TextView titleView = new TextView(getActivity());
		titleView.setText(title);
		titleView.setTextColor(getResources().getColor(R.color.list_summary_text_color));
		titleView.setPadding(padding, padding, padding, padding);
		layout.addView(titleView);
		for (ItemData item : items) {
			TextView itemView = new TextView(getActivity());
			itemView.setText(item.text);
			itemView.setPadding(padding, padding, padding, padding);
			// A gravity of 0 falls back to left-aligned text that is centred vertically.
			itemView.setGravity(item.gravity != 0 ? item.gravity : Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// The tag is how onClick learns which option was tapped.
			itemView.setTag(item);
			itemView.setOnClickListener(this);
			layout.addView(itemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		return layout;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Puts the window at the bottom of the screen, full width and only as tall as its content.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		// Dismisses first, then reports the tapped row with its TextView and its ItemData index.
		dismiss();
		if (listener != null) {
			listener.onItemClick(this, (TextView) view, ((ItemData) view.getTag()).index);
		}
	}
}
