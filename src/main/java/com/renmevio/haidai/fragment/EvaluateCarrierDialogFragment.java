/*
 * Bottom-anchored dialog that takes a rating and a comment for one order and POSTs them to the
 * order evaluation endpoint. The OK button checks that the comment is not empty before submitting.
 * EvaluateSuccessListener and EvaluateErrorListener hide the loading state, and a success also
 * closes the dialog. setOrderId must be called before submitting, since orderId is only read when
 * the body is built.
 */
package com.renmevio.haidai.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateCarrierDialogFragment extends BaseFragment implements View.OnClickListener{
	private RatingBar ratingBar;
	private EditText commentView;
	private String orderId;
	
	/**
	 * An empty comment keeps the dialog open, moves focus to the field and shows the error on it.
	 * Whitespace alone has a length above zero, so it passes.
	 */
	private boolean validateComment(){
		boolean result = true;
		String content = commentView.getText().toString();
		if (TextUtils.isEmpty(content)) {
			commentView.requestFocus();
			commentView.requestFocusFromTouch();
			commentView.setError(getString(R.string.carrier_evaluate_empty));
			result = false;
		}
		return result;
	}
	
	public void submitEvaluation(){
		try {
			// Loading starts before the body is built, so the catch block must hide it again.
			showLoading();
			JSONObject jsonObj = new JSONObject();
			// If no order id was set, org.json's put with a null value leaves orderID out of the
			// body.
			jsonObj.put("orderID", orderId);
			jsonObj.put("content", commentView.getText().toString());
			// The rating is sent as the bar's float value.
			jsonObj.put("score", ratingBar.getRating());
			// Method 1 is Volley's POST constant.
			com.android.volley.toolbox.JsonObjectRequest evaluateRequest = new com.android.volley.toolbox.JsonObjectRequest(
					1, ApiUrls.orderEvaluateUrl, jsonObj,
					new EvaluateSuccessListener(this),
					new EvaluateErrorListener(this));
			RequestManager.getInstance(getActivity().getApplicationContext()).addRequestWithOptions(evaluateRequest, true, false);
		} catch (JSONException e) {
			Toast.makeText(getActivity().getApplicationContext(), R.string.evaluate_failed,
					Toast.LENGTH_SHORT).show();
			ErrorLogger.logError(this, null, e);
			hideLoading();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View dialogView = inflater.inflate(R.layout.fragment_evaluate_carrier, container, false);
		commentView = (EditText) dialogView.findViewById(R.id.editText_shopping_tips);
		ratingBar = (RatingBar) dialogView.findViewById(R.id.ratingBar);
		dialogView.findViewById(R.id.textView_cancel).setOnClickListener(this);
		dialogView.findViewById(R.id.textView_ok).setOnClickListener(this);
		return dialogView;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelable, unlike ConfirmDialogFragment, so back dismisses it.
		setStyle(STYLE_NO_FRAME, R.style.BottomDialog);
		setCancelable(true);
	}
	
	public void setOrderId(String orderId){
		this.orderId = orderId;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Window window = dialog.getWindow();
		
		// The keyboard starts hidden even though the dialog holds a text field.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width is the full screen width in pixels and height wraps the content. On a 1080 px wide
		// screen, the dialog is 1080 px wide.
		window.setLayout(metrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; // 底部居中显示
		params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND; //取消背景变暗
		window.setAttributes(params);
		return dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textView_ok:
			// Invalid input stops here and shows its error; nothing is sent.
			if (validateComment()) {
				submitEvaluation();
			}
			break;
		case R.id.textView_cancel:
			dismiss();
			break;
		default:
		}
	}
}
