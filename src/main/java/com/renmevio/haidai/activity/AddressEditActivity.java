/*
 * Edits one address held as a JSONObject. onCreate starts the object empty or parses it from the
 * ADDRESS JSON, fills the three fields and sends save clicks to AddressEditClickListener.
 * submitAddress rejects the first empty field, writes the fields into the same object, so any
 * other keys from the passed JSON are sent too, and posts it to the upsert endpoint. The save
 * callbacks receive this activity.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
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
 * Adds an address, or edits the one passed as the ADDRESS extra. The saved address goes back to
 * the caller as the ADDRESS extra; AS_DEFAULT_ADDRESS (checkout's first address) makes it the
 * default.
 */
public class AddressEditActivity extends BaseActivity {

    /**
     * Starts empty for a new address; for an edit it is the parsed extra, so keys this page does
     * not show stay in the request.
     */
    JSONObject address;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;

    void submitAddress() {
        // 0 means no error; only the first empty field is reported, checked in the order name,
        // phone, address.
        int error = 0;
        if (TextUtils.isEmpty(nameEdit.getText())) {
            error = R.string.name_can_not_be_empty;
        } else if (TextUtils.isEmpty(phoneEdit.getText())) {
            error = R.string.phone_can_not_be_empty;
        } else if (TextUtils.isEmpty(addressEdit.getText())) {
            error = R.string.address_can_not_be_empty;
        }
        if (error != 0) {
            Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            address.put("name", nameEdit.getText().toString());
            address.put("phone", phoneEdit.getText().toString());
            address.put("address", addressEdit.getText().toString());
            // isDefault is only ever set to true here; without the flag, an edited address keeps
            // whatever isDefault it came with.
            if (getIntent().getBooleanExtra("com.renmevio.haidai.extra.AS_DEFAULT_ADDRESS", false)) {
                address.put("isDefault", true);
            }
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.addressUpsertUrl, address,
                    new AddressSaveCallback(this), new AddressSaveErrorCallback(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            // A failed put is only logged, and no request is sent.
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        nameEdit = (EditText) findViewById(R.id.editText_name);
        phoneEdit = (EditText) findViewById(R.id.editText_phone);
        addressEdit = (EditText) findViewById(R.id.editText_address);
        findViewById(R.id.button_save).setOnClickListener(new AddressEditClickListener(this));
        // Set first so that a missing or unparsable extra still leaves an object to fill; a failed
        // parse never replaces it.
        address = new JSONObject();
        String json = getIntent().getStringExtra("com.renmevio.haidai.extra.ADDRESS");
        if (json != null) {
            try {
                address = new JSONObject(json);
                nameEdit.setText(address.optString("name"));
                phoneEdit.setText(address.optString("phone"));
                addressEdit.setText(address.optString("address"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
        ActionBar actionBar = getActionBar();
        // The title follows whether the extra is present, not whether it parsed: an unparsable
        // ADDRESS still shows the edit title.
        actionBar.setTitle(json == null ? R.string.add_new_address : R.string.edit_address);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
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
