package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

/**
 * Network failure for the comment list; the list is still refreshed so the loading state ends.
 */
class CommentListErrorCallback implements v {

    final LeaveMessageActivity activity;

    CommentListErrorCallback(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(ab volleyError) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refreshList();

        ErrorLogger.logError(this, null, volleyError);
    }

}
