/*
 * Shows a framed, non-cancelable dialog with a title and one text field for editing a single
 * user-info value identified by a key. Callers set the title, key, value and hint through
 * setEditInfo, either before or after the views exist. The values are kept in fields so
 * onCreateView and onResume can apply them again. OK dismisses the dialog and hands the key and
 * the entered text to the registered OnUserInfoEditListener; cancel only dismisses.
 */
package com.renmevio.haidai.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renmevio.haidai.R;

public class EditUserInfoDialogFragment extends DialogFragment implements View.OnClickListener {

    private TextView cancelButton;
    private TextView okButton;
    private TextView titleView;
    private EditText editText;

    /**
     * The key is passed back unchanged with the confirmed text and also picks the length limit:
     * nickname allows 9 characters, sign allows 38, and any other key is unlimited.
     */
    private String key;
    private String title;
    private String value;
    private String hint;

    private OnUserInfoEditListener listener = null;

    public void setOnConfirmListener(OnUserInfoEditListener listener) {
        this.listener = listener;
    }

    public void setEditInfo(String title, String key, String value, String hint) {
        this.title = title;
        this.key = key;
        // editText is null until onCreateView runs; in that case onCreateView applies the filter
        // from the stored key instead.
        if (null != editText){
            if ("nickname".equals(key)){
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            }else if ("sign".equals(key)){
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(38)});
            }else {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            }
        }
        this.value = value;
        this.hint = hint;
        if (titleView != null) {
            titleView.setText(title);
        }
        if (editText != null) {
            editText.setHint(hint);
            editText.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // Dismisses first, then reports the key and the current text; with no listener
                // set, the entered text goes nowhere.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(key,editText.getText().toString());
                }
                break;
            case R.id.button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps do not close the dialog, so only the two buttons end it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_user_info_edit, container, false);

        titleView = (TextView) v.findViewById(R.id.textView_title);
        titleView.setText(title);

        editText = (EditText) v.findViewById(R.id.editText_user);
        editText.setHint(hint);
        editText.setText(value);
        // A null key leaves the field's layout filters unchanged.
        if (null != key){
            if ("nickname".equals(key)){
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
            }else if ("sign".equals(key)){
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(38)});
            }else {
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
            }
        }
        cancelButton = (TextView) v.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        okButton = (TextView) v.findViewById(R.id.button_ok);
        okButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Title and text are reset from the stored fields on every resume; typed text is never
        // written back to value, so it gets replaced.
        titleView.setText(title);
        editText.setText(value);
    }

}
