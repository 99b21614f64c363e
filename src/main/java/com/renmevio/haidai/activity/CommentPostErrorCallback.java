package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.R;

/**
 * Network failure while posting a comment; the input is kept so the user can retry.
 */
class CommentPostErrorCallback implements v {

    final LeaveMessageActivity activity;

    CommentPostErrorCallback(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        activity.dismissLoadingDialog();
        Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
    }

}
