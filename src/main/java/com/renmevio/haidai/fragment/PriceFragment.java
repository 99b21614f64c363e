/*
 * Holds the third publish step's inputs and converts them into the values the host reads. Quantity
 * comes back as an int and price as a float. The seek bar's 0 to 100 progress becomes a 0 to 1 fee
 * rate, and the three checkboxes become a bit mask. In edit mode, onCreateView applies the reverse
 * conversions to PublishActivity's edit data.
 */
package com.renmevio.haidai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.PublishActivity;

import org.json.JSONObject;

/**
 * Step 3 of PublishActivity: price, quantity, the carrier's subsidy rate (0 to 100 percent) and
 * the demand labels (bit 1 same city, bit 2 small kind, bit 4 small ticket).
 */
public class PriceFragment extends Fragment {
	private EditText priceInput;
	private EditText quantityInput;
	private SeekBar subsidySeekBar;
	private CheckBox sameCityCheck;
	private CheckBox smallKindCheck;
	private CheckBox smallTicketCheck;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_price, container, false);
		priceInput = (EditText) view.findViewById(R.id.editText_price);
		quantityInput = (EditText) view.findViewById(R.id.editText_quantity);
		subsidySeekBar = (SeekBar) view.findViewById(R.id.seekBar_travel_subsidies);
		sameCityCheck = (CheckBox) view.findViewById(R.id.checkBox_same_city);
		smallKindCheck = (CheckBox) view.findViewById(R.id.checkBox_small_kind);
		smallTicketCheck = (CheckBox) view.findViewById(R.id.checkBox_small_ticket);
		if ("com.renmevio.haidai.action.EDIT_BUY".equals(getActivity().getIntent().getAction())) {
			JSONObject editData = ((PublishActivity) getActivity()).getEditData();
			if (editData != null) {
				priceInput.setText(editData.optString("price"));
				// A missing quantity shows 1, matching getQuantity's default.
				quantityInput.setText(editData.optString("quantity", "1"));
				// feeRate is stored as a fraction and progress as a percent: 0.15 becomes progress
				// 15 after rounding.
				subsidySeekBar.setProgress(Math.round((float) editData.optDouble("feeRate", 0) * 100));
				int demandLabel = editData.optInt("demandLabel");
				// Each box reads its own bit: demandLabel 5 (1 + 4) checks same city and small
				// ticket and leaves small kind unchecked.
				sameCityCheck.setChecked((demandLabel & 1) == 1);
				smallKindCheck.setChecked((demandLabel & 2) == 2);
				smallTicketCheck.setChecked((demandLabel & 4) == 4);
			}
		}
		return view;
	}

	public boolean isInputValid() {
		if (TextUtils.isEmpty(priceInput.getText())) {
			priceInput.requestFocus();
			priceInput.setError(getString(R.string.price_empty_tips));
			return false;
		}
		return true;
	}

	/** An empty quantity counts as one. */
	public int getQuantity() {
		// Integer.parseInt throws NumberFormatException for text that is not a whole number.
		return TextUtils.isEmpty(quantityInput.getText()) ? 1 : Integer.parseInt(quantityInput.getText().toString());
	}

	public float getPrice() {
		// isInputValid checks only that the price is not empty; an empty field makes parseFloat
		// throw NumberFormatException.
		return Float.parseFloat(priceInput.getText().toString());
	}

	public float getFeeRate() {
		// Progress 25 gives 0.25.
		return subsidySeekBar.getProgress() / 100f;
	}

	public int getDemandLabel() {
		// The bits combine with OR: same city and small kind together give 3.
		int demandLabel = 0;
		if (sameCityCheck.isChecked()) {
			demandLabel |= 1;
		}
		if (smallKindCheck.isChecked()) {
			demandLabel |= 2;
		}
		if (smallTicketCheck.isChecked()) {
			demandLabel |= 4;
		}
		return demandLabel;
	}
}
