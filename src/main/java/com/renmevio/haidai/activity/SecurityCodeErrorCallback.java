package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure while requesting a security code; it is logged and the failure is shown.
 */
class SecurityCodeErrorCallback implements v {

    final ForgotPasswordActivity activity;

    SecurityCodeErrorCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.get_security_code_failed, Toast.LENGTH_SHORT).show();
    }

}
