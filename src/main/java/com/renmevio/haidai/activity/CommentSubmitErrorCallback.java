/*
 * Handles a network or server failure of a comment post by toasting comment_failed and dismissing
 * the loading dialog. Unlike its sibling callbacks, it does not log the error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.renmevio.haidai.R;

class CommentSubmitErrorCallback implements com.android.volley.Response.ErrorListener {

    final WriteCommentActivity activity;

    CommentSubmitErrorCallback(WriteCommentActivity activity) {
        this.activity = activity;
    }

    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
        activity.dismissLoadingDialog();
    }
}
