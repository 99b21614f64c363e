package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;

/**
 * Any network failure of the login request ends the activity with a failed result.
 */
class LoginErrorListener implements com.b.a.v {

    final LoginWayActivity activity;

    LoginErrorListener(LoginWayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.b.a.ab error) {
        Toast.makeText(activity.getApplicationContext(), R.string.login_falied, Toast.LENGTH_SHORT).show();
        activity.finishWithResult(false);
    }
}
