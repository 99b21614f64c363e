/*
 * Lets the user change their password. onCreate wires the two fields and the confirm button.
 * onClick checks that both fields have text, builds a JSON body with oldPassword and newPassword,
 * shows the loading dialog and queues a POST to the update-password URL through RequestManager.
 * ModifyPasswordResponseListener and ModifyPasswordErrorListener both receive this activity and
 * handle the reply.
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
 * Changes the signed-in phone account's password (old and new); opened from UserActivity and
 * closed once the server accepts it.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    @Override
    public void onClick(View v) {
        // Both fields must be non-empty; otherwise the toast is the only feedback and no request
        // is sent.
        if (TextUtils.isEmpty(oldPasswordEdit.getText()) || TextUtils.isEmpty(newPasswordEdit.getText())) {
            Toast.makeText(getApplicationContext(), R.string.password_can_not_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("oldPassword", oldPasswordEdit.getText().toString());
            data.put("newPassword", newPasswordEdit.getText().toString());
            // The dialog goes up only after the body is built, so it is showing while the request
            // is in flight.
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.updatePasswordUrl, data,
                    new ModifyPasswordResponseListener(this), new ModifyPasswordErrorListener(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            // A JSONException can only come from the two put calls, which run before
            // showLoadingDialog, so the failure is logged with no dialog left showing.
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // getActionBar is used without a null check, so the theme must provide an action bar.
        actionBar.setTitle(R.string.modify_password);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The layout must be set before the findViewById calls below can find the fields.
        setContentView(R.layout.activity_modify_password);
        oldPasswordEdit = (EditText) findViewById(R.id.editText_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.editText_new_password);
        findViewById(R.id.button_confirm).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
