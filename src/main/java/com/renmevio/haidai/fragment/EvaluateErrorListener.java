/*
 * On a failed evaluation request, it shows a failure toast, logs the error and hides the dialog's
 * loading state. It does not dismiss the dialog, so the user can submit again.
 */
package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class EvaluateErrorListener implements Response.ErrorListener{
	final EvaluateCarrierDialogFragment fragment;
	
	EvaluateErrorListener(EvaluateCarrierDialogFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The application context, since the dialog may have been detached while the request ran.
		Toast.makeText(HdApplication.getInstance(), R.string.evaluate_failed,
				Toast.LENGTH_SHORT).show();
		ErrorLogger.logError(this, null, error);
		fragment.hideLoading();
	}
}
