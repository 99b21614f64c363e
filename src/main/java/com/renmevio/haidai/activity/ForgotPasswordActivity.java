/*
 * Resets a password in two steps that share one click handler. The send-code button posts only the
 * phone to the verification URL. The reset button posts phone, code and new password to the reset
 * URL and shows a loading dialog. checkInput runs first: send-code needs only the phone, while
 * reset needs all three fields. Each request has its own callback pair, handed this activity.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resets a forgotten password: phone, an SMS code sent to it, and the new password. Opened from
 * the sign-in screen; closes once the password is reset.
 */
public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText securityCodeEdit;
    private EditText passwordEdit;

    /**
     * Shows the tip for the first empty field, or returns true when none is empty.
     */
    private boolean checkInput(boolean all) {
        // Zero means no empty field; resource ids are never zero.
        int tip = 0;
        // Fields are checked in order and only the first empty one is reported. For example, on
        // reset with the phone filled and the code empty, the code tip shows and the password
        // isn't checked.
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            tip = R.string.phone_can_not_be_empty;
        } else if (all && TextUtils.isEmpty(securityCodeEdit.getText())) {
            tip = R.string.security_code_can_not_be_empty;
        } else if (all && TextUtils.isEmpty(passwordEdit.getText())) {
            tip = R.string.password_can_not_be_empty;
        }
        if (tip != 0) {
            Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
        return tip == 0;
    }

    @Override
    public void onClick(View v) {
        // all is true only for the reset button, so sending a code validates the phone alone.
        if (!checkInput(v.getId() == R.id.button_reset)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("phone", phoneEdit.getText().toString());
            JsonObjectRequest request;
            // Any other id takes the reset branch; only these two buttons are registered.
            if (v.getId() == R.id.button_send_code) {
                request = new JsonObjectRequest(Method.POST, ApiUrls.verificationCodeUrl, data,
                        new SecurityCodeCallback(this), new SecurityCodeErrorCallback(this));
            } else {
                // Code and password are added only here, so the send-code request carries the
                // phone alone.
                data.put("code", securityCodeEdit.getText().toString());
                data.put("password", passwordEdit.getText().toString());
                // Only the reset shows a dialog; the code request runs without one.
                showLoadingDialog();
                request = new JsonObjectRequest(Method.POST, ApiUrls.resetPasswordUrl, data,
                        new ResetPasswordCallback(this), new FindPasswordErrorCallback(this));
            }
            RequestManager.getInstance(this).addRequestWithOptions(request, false, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.forget_password);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_forgot_password);
        phoneEdit = (EditText) findViewById(R.id.editText_phone);
        securityCodeEdit = (EditText) findViewById(R.id.editText_security_code);
        passwordEdit = (EditText) findViewById(R.id.editText_password);
        findViewById(R.id.button_send_code).setOnClickListener(this);
        findViewById(R.id.button_reset).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
