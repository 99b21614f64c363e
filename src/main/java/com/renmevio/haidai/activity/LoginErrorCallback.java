package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure during login; it is logged, reported, and the loading dialog is closed.
 */
class LoginErrorCallback implements v {

    final LoginWayActivity activity;

    LoginErrorCallback(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        ErrorLogger.logError(this, null, volleyError);
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }

}
