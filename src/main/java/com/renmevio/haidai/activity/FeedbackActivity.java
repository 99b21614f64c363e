/*
 * Posts the feedback box's text when the submit button is tapped. Empty text is refused with a
 * toast. Otherwise the text goes out as "content", and the reply is handled by FeedbackCallback or
 * FeedbackErrorCallback, each handed this activity.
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
 * Sends the user's feedback text; opened from the settings screen and closed once the server
 * accepts it.
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private EditText contentEdit;

    @Override
    public void onClick(View v) {
        // isEmpty checks only for null or zero length, so text made only of spaces is sent.
        if (TextUtils.isEmpty(contentEdit.getText())) {
            Toast.makeText(getApplicationContext(), R.string.feedback_can_not_be_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // The text is sent as typed, without trimming.
            data.put("content", contentEdit.getText().toString());
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.feedbackUrl, data,
                    new FeedbackCallback(this), new FeedbackErrorCallback(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            // A JSONException is only logged and no request is sent.
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.feedback);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_feedback);
        contentEdit = (EditText) findViewById(R.id.editText_feedback);
        // Only the submit button is registered, so onClick doesn't check the view id.
        findViewById(R.id.button_submit).setOnClickListener(this);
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
