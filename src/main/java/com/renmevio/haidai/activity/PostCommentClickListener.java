/*
 * Posts a new comment from the leave-message screen. A click first requires a signed-in user and
 * non-empty content. It then shows the loading dialog and sends a JSON POST built from the
 * intent's product id, the target type and the input text.
 */
package com.renmevio.haidai.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

class PostCommentClickListener implements View.OnClickListener {

    final LeaveMessageActivity activity;
    /**
     * This is sent to the server as a string; for example, 3 becomes "3".
     */
    final int targetType;

    PostCommentClickListener(LeaveMessageActivity activity, int targetType) {
        this.activity = activity;
        this.targetType = targetType;
    }

    @Override
    public void onClick(View view) {
        // When the user is not signed in, nothing is sent; the string resource id is handed to
        // UserSession for that case.
        if (UserSession.requireLoginByResId(R.string.sign_in_to_comment))
            if (activity.hasCommentContent()) {
                try {
                    activity.showLoadingDialog();

                    String content = activity.commentInput.getText().toString();

                    JSONObject params = new JSONObject();
                    params.put("targetID", activity.getIntent()
                            .getStringExtra("com.renmevio.haidai.extra.PRODUCT_ID"));
                    params.put("targetType", String.valueOf(targetType));
                    params.put("content", content);
                    // parentID is added only when replyToId is non-empty, so null and an empty
                    // string both send no parent.
                    if (!TextUtils.isEmpty(activity.replyToId))
                        params.put("parentID", activity.replyToId);


                    // The result goes to the activity's shared response and error listeners.
                    JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.commentCreateUrl, params, activity.responseListener, activity.errorListener);
                    RequestManager.getInstance(activity.getApplicationContext()).addRequestWithOptions(request, true, false);
                } catch (JSONException e) {
                    // Only a failure while building the JSON reaches here, before any request is
                    // queued, so the dialog shown above must be closed here.
                    activity.dismissLoadingDialog();
                    ErrorLogger.logError(this, null, e);
                    Toast.makeText(activity.getApplicationContext(), R.string.comment_failed, Toast.LENGTH_SHORT).show();
                }
            }
    }

}
