package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure while resetting the password; closes the loading dialog and shows the failure.
 */
class FindPasswordErrorCallback implements v {

    final ForgotPasswordActivity activity;

    FindPasswordErrorCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.find_password_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }

}
