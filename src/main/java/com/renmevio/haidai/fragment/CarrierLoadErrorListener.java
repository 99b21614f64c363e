package com.renmevio.haidai.fragment;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure: toast, end the refresh state so the UI isn't left spinning, then log.
 */
class CarrierLoadErrorListener implements v{
	final CarrierListFragment fragment;
	
	CarrierLoadErrorListener(CarrierListFragment outer){
		fragment = outer;
	}
	
	@Override
	public void a(ab error) {
		Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
		fragment.refreshComplete();
		ErrorLogger.logError(this, null, error);
	}
}
