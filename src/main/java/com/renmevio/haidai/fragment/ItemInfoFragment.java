/*
 * Holds the publish flow's first step. onCreateView inflates the name field. When the host
 * intent's action is EDIT_BUY and PublishActivity has edit data, it fills the field with itemName.
 * isInputValid and getItemName let the host check and read the name.
 */
package com.renmevio.haidai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.PublishActivity;

import org.json.JSONObject;

/**
 * Step 1 of PublishActivity: the item's name, taken from the edited request in edit mode.
 */
public class ItemInfoFragment extends Fragment {
	private EditText nameInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_info, container, false);
		nameInput = (EditText) view.findViewById(R.id.editText_name);
		if ("com.renmevio.haidai.action.EDIT_BUY".equals(getActivity().getIntent().getAction())) {
			JSONObject editData = ((PublishActivity) getActivity()).getEditData();
			if (editData != null) {
				// optString gives an empty string when itemName is absent, which leaves the field
				// empty.
				nameInput.setText(editData.optString("itemName"));
			}
		}
		return view;
	}

	public boolean isInputValid() {
		// An empty name focuses the field and shows the no-title error there.
		if (TextUtils.isEmpty(nameInput.getText())) {
			nameInput.requestFocus();
			nameInput.setError(getString(R.string.no_title_tips));
			return false;
		}
		return true;
	}

	public String getItemName() {
		return nameInput.getText().toString();
	}
}
