/*
 * Network-error path for posting a comment. It closes the loading dialog and shows a
 * comment-failed toast, and it does not log the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.R;

class CommentPostErrorCallback implements Response.ErrorListener {

    final LeaveMessageActivity activity;

    CommentPostErrorCallback(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        activity.dismissLoadingDialog();
        Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
    }

}
