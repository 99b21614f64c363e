/*
 * Handles the reply to posting a comment from WriteCommentActivity, comparing code with 200
 * directly. On success it returns the typed text and the server-assigned id to the caller and
 * finishes. Otherwise it toasts comment_failed and keeps the screen open.
 */
package com.renmevio.haidai.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

class CommentSubmitCallback implements com.android.volley.Response.Listener {

    final WriteCommentActivity activity;

    CommentSubmitCallback(WriteCommentActivity activity) {
        this.activity = activity;
    }

    @Override public void onResponse(Object response) {
        handleSubmitResponse((JSONObject) response);
    }

    public void handleSubmitResponse(JSONObject response) {
        try {
            if (response.getInt("code") == 200) {
                Toast.makeText(activity.getApplicationContext(), R.string.comment_success, Toast.LENGTH_SHORT).show();

                Intent result = new Intent();
                // The text is read from the edit box when the reply arrives, so the caller gets
                // whatever the field holds at that moment.
                result.putExtra("com.renmevio.haidai.extra.COMMENT_CONTENT", activity.commentEdit.getText().toString());
                // The new comment's id comes from data.id; if it is missing, the catch below runs,
                // no result is set and the screen stays open.
                result.putExtra("com.renmevio.haidai.extra.COMMENT_ID", response.getJSONObject("data").getString("id"));
                activity.setResult(Activity.RESULT_OK, result);

                // No finally block is used, so each branch, the catch included, dismisses the
                // dialog itself.
                activity.dismissLoadingDialog();
                activity.finish();
            } else {
                activity.dismissLoadingDialog();
                Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
            activity.dismissLoadingDialog();
        }
    }
}
