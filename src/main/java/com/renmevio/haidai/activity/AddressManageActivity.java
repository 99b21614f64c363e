/*
 * Loads the user's addresses from the server into a list and sends each row action to a request or
 * to another screen. onCreate builds the adapter, wires the row, button and add listeners, then
 * calls loadAddresses. Delete and set-default post only the row's "id" field and show a loading
 * dialog; the outcome goes to callback objects that are handed this activity. Editing and adding
 * both open AddressEditActivity with request code 1, and an OK result from either one reloads the
 * whole list.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.AddressAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's delivery addresses. With MANAGE_ADDRESS (the "me" tab) rows can be edited, deleted or
 * made the default; with CHOSE_ADDRESS (checkout) a tapped row is returned as the ADDRESS extra.
 */
public class AddressManageActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnItemViewClickListener, View.OnClickListener {

    /**
     * Set in onCreate; getAddress(position) supplies the JSON behind row taps, delete and
     * set-default.
     */
    AddressAdapter addressAdapter;

    private void loadAddresses() {
        showLoadingDialog();
        // The list request has no body; the response goes to AddressListCallback, which is handed
        // this activity.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.addressListUrl, (JSONObject) null,
                new AddressListCallback(this), new AddressListErrorCallback(this));
        RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
    }

    /**
     * The callbacks get the row position; the request carries the address id.
     */
    private void deleteAddress(int position) {
        try {
            JSONObject data = new JSONObject();
            // getString throws JSONException when the row has no "id"; the error is then logged
            // and no request starts.
            data.put("id", addressAdapter.getAddress(position).getString("id"));
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.addressDeleteUrl, data,
                    new AddressDeleteCallback(this, position), new AddressDeleteErrorCallback(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    private void setDefaultAddress(int position, CheckBox checkBox) {
        try {
            JSONObject data = new JSONObject();
            data.put("id", addressAdapter.getAddress(position).getString("id"));
            // The dialog comes after the params are built, so a JSONException leaves no dialog
            // open.
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.addressSetDefaultUrl, data,
                    new SetDefaultAddressCallback(this, position, checkBox), new SetDefaultErrorCallback(this, checkBox));
            RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * Default check box and delete button of a row.
     */
    @Override
    public void onItemClick(View v, int position) {
        // Clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.checkBox_as_default_address:
                // Unchecking comes only from a failed request undoing the tap.
                if (((CheckBox) v).isChecked()) {
                    setDefaultAddress(position, (CheckBox) v);
                }
                break;
            case R.id.imageView_delete:
                deleteAddress(position);
                break;
        }
    }

    /**
     * A row tap returns the address when choosing, and edits it when managing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject address = addressAdapter.getAddress(position);
        // equals is called on the constant, so an intent with no action falls through to the edit
        // branch.
        if ("com.renmevio.haidai.action.CHOSE_ADDRESS".equals(getIntent().getAction())) {
            Intent result = new Intent();
            // The row travels as JSON text, the same form that the editor receives below.
            result.putExtra("com.renmevio.haidai.extra.ADDRESS", address.toString());
            setResult(RESULT_OK, result);
            finish();
        } else {
            Intent intent = new Intent(this, AddressEditActivity.class);
            intent.putExtra("com.renmevio.haidai.extra.ADDRESS", address.toString());
            // Request code 1 is shared with the add button, so onActivityResult treats edits and
            // additions alike.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * The add button.
     */
    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(this, AddressEditActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor or any other request code leaves the list as it is.
        if (1 == requestCode && RESULT_OK == resultCode) {
            loadAddresses();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.address_manage);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_address_manage);
        ListView listView = (ListView) findViewById(R.id.listView_address);
        // The adapter starts with no data; loadAddresses at the end of onCreate fetches it.
        addressAdapter = new AddressAdapter(this, null, getIntent().getAction());
        addressAdapter.setListener(this);
        listView.setAdapter(addressAdapter);
        listView.setOnItemClickListener(this);
        findViewById(R.id.textView_add_address).setOnClickListener(this);
        loadAddresses();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // In choose mode this returns with no result set, which the caller receives as
            // RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
