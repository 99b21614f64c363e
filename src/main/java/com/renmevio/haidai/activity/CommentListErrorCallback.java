/*
 * Network-error path for loading comments. It shows a load-failed toast and refreshes the list
 * just as the success callback does, then logs the Volley error.
 */
package com.renmevio.haidai.activity;

import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.log.ErrorLogger;

class CommentListErrorCallback implements Response.ErrorListener {

    final LeaveMessageActivity activity;

    CommentListErrorCallback(LeaveMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
        activity.refreshList();

        ErrorLogger.logError(this, null, volleyError);
    }

}
