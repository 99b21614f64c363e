/*
 * Full-screen, dialog-style screen for writing a comment or a reply. The target id, type, target
 * user, parent id and reply nickname come from intent extras. Publishing checks that the text is
 * not empty, shows a loading dialog and posts the fields as JSON to the comment-create endpoint,
 * with results going to submit callbacks created once per activity. slideInAnimation slides the
 * action layout up from its measured height, and finish swaps in an empty transition.
 */
package com.renmevio.haidai.activity;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteCommentActivity extends BaseActivity implements View.OnClickListener {
    private View actionLayout;

    EditText commentEdit=null;
    private TextView publishButton = null;

    /**
     * Both listeners are built with the activity and reused for every submit.
     */
    private com.android.volley.Response.Listener successListener = new CommentSubmitCallback(this);
    private com.android.volley.Response.ErrorListener errorListener = new CommentSubmitErrorCallback(this);

    private boolean validateContent() {
        boolean result = false;
        String comment = commentEdit.getText().toString();
        // Only zero-length text is rejected; text made only of spaces passes.
        if (TextUtils.isEmpty(comment)) {
            Toast.makeText(this, R.string.comment_content_empty_tips, Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * The start offset is the measured height, which is zero before the first layout pass, so this
     * must run after layout.
     */
    final void slideInAnimation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(actionLayout, View.TRANSLATION_Y
                , actionLayout.getMeasuredHeight(), 0f);
        animator.setDuration(300);

        animator.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish to replace the exit transition with the empty animation.
        overridePendingTransition(R.anim.activity_empty_animation, R.anim.activity_empty_animation);
    }

    @Override
    public void onClick(View v) {
        if (this.validateContent()) {
            try {
                showLoadingDialog();
                String commentContent = commentEdit.getText().toString();
                JSONObject data = new JSONObject();
                //评论目标编号 /类型/内容/目标用户编号/父级编号
                data.put("targetID", getIntent().getStringExtra("com.renmevio.haidai.extra.COMMENT_TARGET_ID"));
                // The type is sent as a string and defaults to 1.
                data.put("targetType", String.valueOf(getIntent().getIntExtra("com.renmevio.haidai.extra.COMMENT_TYPE", 1)));
                data.put("content", commentContent);
                data.put("targetUserID", getIntent().getStringExtra("com.renmevio.haidai.extra.COMMENT_TARGET_USER_ID"));
                data.put("parentID", getIntent().getStringExtra("com.renmevio.haidai.extra.COMMENT_PARENT_ID"));

                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, ApiUrls.commentCreateUrl, data, successListener, errorListener);
                RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
            } catch (JSONException exp) {
                ErrorLogger.logError(this, null, exp);
                Toast.makeText(this, R.string.comment_failed, Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_comment);
        // The window background color gives the full-screen dialog look.
        getWindow().setBackgroundDrawableResource(R.color.full_screen_dialog_bg_color);

        actionLayout = findViewById(R.id.layout_action);

        commentEdit = (EditText) findViewById(R.id.editText_comment);

        publishButton = (TextView) findViewById(R.id.button_publish);
        publishButton.setOnClickListener(this);
        // The runnable is queued on the main thread and runs after the button is attached.
        publishButton.post(new WriteCommentRunnable(this));
        String replyName = getIntent().getStringExtra("com.renmevio.haidai.extra.COMMENT_NICKNAME");
        if (!TextUtils.isEmpty(replyName)) {
            // The reply hint is the reply prefix followed by the nickname; it is set only when a
            // nickname was passed.
            StringBuilder hint = new StringBuilder(getString(R.string.replay));
            hint.append(replyName);
            commentEdit.setHint(hint);
        }
    }
}
