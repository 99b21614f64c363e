/*
 * Handles the reply to posting a comment. On code 200 the text still in the input box is published
 * locally with the id the server assigned, and the box is cleared; any other code shows a
 * comment-failed toast.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class CommentPostCallback implements Response.Listener {

    final LeaveMessageActivity activity;

    CommentPostCallback(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        handleResponse((JSONObject) o);
    }

    public void handleResponse(JSONObject response) {
        try {
            int code = response.getInt("code");
            if (code == 200) {
                // The text is read from the input before the next line clears it; swapping the two
                // lines would publish empty text.
                activity.publishComment(activity.commentInput.getText().toString(), response.getJSONObject("data").getString("id"));
                activity.commentInput.setText("");
            } else
                Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
        } finally {
            // The loading dialog closes in finally, whatever the outcome.
            activity.dismissLoadingDialog();
        }
    }

}
