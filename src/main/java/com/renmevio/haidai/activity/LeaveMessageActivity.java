/*
 * Shows and pages a comment list and posts comments or replies, with the network results handled
 * by separate callback classes that are given this activity and reach its package-visible fields
 * and methods. Paging keeps a single counter: a refresh resets it to 1, load-more raises it by
 * one, and the refresh flag goes to CommentListCallback with each request. A reply goes through
 * WriteCommentActivity; replyTo and replyToId are set before it opens and cleared when any result
 * comes back, so publishComment tags a post as a reply only during that round trip.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.LeaveMessageAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言
 * The comments on a board share (the product id extra), newest first, 20 a page, with pull to
 * refresh. The box at the bottom posts a comment; tapping a comment opens the reply composer
 * (WriteCommentActivity) for it. Posting needs a signed-in user, and what is posted is shown at
 * the top without a reload.
 */
public class LeaveMessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        LoadMoreListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the reply composer; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_REPLY = 1;
    /**
     * The target type that both composers send for a board share's comments.
     */
    private static final int TARGET_TYPE = 1;

    /**
     * Left package-visible, like commentInput and replyToId, so the callback objects built with
     * this activity can reach them.
     */
    LeaveMessageAdapter commentAdapter;
    EditText commentInput;
    /**
     * The comment being answered while the reply composer is open; empty otherwise.
     */
    String replyToId;
    /**
     * Posting listeners made once per activity, each holding a reference back to it.
     */
    Response.Listener responseListener = new CommentPostCallback(this);
    Response.ErrorListener errorListener = new CommentPostErrorCallback(this);
    private JSONObject replyTo;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    /**
     * 1-based page number placed in the list URL; changed only by onRefresh and onLoadMore.
     */
    private int page = 1;

    @Override
    protected boolean hasLoadingView() {
        // The base class shows a loading view until refreshList dismisses it.
        return true;
    }

    @Override
    protected boolean hasEmptyView() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.leave_message);
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_leave_message);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_leave_message);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadMoreListView) findViewById(R.id.listView_leave_message);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        // Starts with no data; the first page arrives through CommentListCallback.
        commentAdapter = new LeaveMessageAdapter(this, null);
        listView.setAdapter(commentAdapter);
        commentInput = (EditText) findViewById(R.id.editText_comment);
        // The post button sends the same target type that onItemClick gives the reply composer.
        findViewById(R.id.button_publish).setOnClickListener(new PostCommentClickListener(this, TARGET_TYPE));
        // The first load counts as a refresh, with page still 1.
        loadComments(true);
    }

    private void loadComments(boolean refresh) {
        try {
            JSONObject data = new JSONObject();
            data.put("targetID", getIntent().getStringExtra("com.renmevio.haidai.extra.PRODUCT_ID"));
            data.put("targetType", String.valueOf(TARGET_TYPE));
            StringBuilder url = new StringBuilder(ApiUrls.commentListUrl);
            // The path ends in /page/size with a fixed size of 20; page 3 gives .../3/20, which is
            // comments 41 to 60.
            url.append("/").append(page).append("/").append(20);
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, url.toString(), data,
                    new CommentListCallback(this, refresh), new CommentListErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, false, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            // A failed body build still ends the loading view, the refresh spinner and the paging
            // footer, as no request will answer.
            refreshList();
        }
    }

    /**
     * Refuses an empty comment with the composer's tip.
     */
    boolean hasCommentContent() {
        // Only zero-length text is refused; text of spaces alone passes.
        if (TextUtils.isEmpty(commentInput.getText().toString())) {
            Toast.makeText(this, R.string.comment_content_empty_tips, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Ends the loading view, the pull to refresh and the paging footer once a page is in.
     */
    void refreshList() {
        dismissLoadingView(true);
        refreshLayout.setRefreshing(false);
        listView.setLoadMoreFinished();
    }

    /**
     * Shows a comment the server took, or a reply while the composer's target is set, at the top.
     */
    void publishComment(String content, String id) {
        // The new entry takes its author fields from the app's current user.
        UserInfo user = HdApplication.getInstance().getUserData();
        try {
            JSONObject comment = new JSONObject();
            comment.put("id", id);
            comment.put("content", content);
            // The time is the device clock at the moment of display, in milliseconds.
            comment.put("createTime", System.currentTimeMillis());
            comment.put("userID", user.getUserId());
            comment.put("nickname", user.getNickname());
            comment.put("portrait", user.getPortrait());
            // replyTo is set only between onItemClick and onActivityResult, so only a reply
            // carries the answered user's id and nickname.
            if (replyTo != null) {
                comment.put("toUserID", replyTo.optString("userID"));
                comment.put("toNickname", replyTo.optString("nickname"));
            }
            // Index 0 puts it at the top, in line with newest-first order.
            commentAdapter.addMessage(comment, 0);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    public void onRefresh() {
        // Back to page 1; true marks the request as a refresh for CommentListCallback.
        page = 1;
        loadComments(true);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so page names the page being asked for; from 1, the next
        // request asks for page 2.
        page++;
        loadComments(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null message or a declined sign-in check clears replyTo and opens nothing.
        replyTo = commentAdapter.getMessage(position);
        if (replyTo == null || !UserSession.requireLoginByResId(R.string.sign_in_to_comment)) {
            replyTo = null;
            return;
        }
        replyToId = replyTo.optString("id");
        Intent intent = new Intent(this, WriteCommentActivity.class);
        // The composer gets the board id and type, the comment author's id and nickname, and the
        // answered comment's id as its parent.
        intent.putExtra("com.renmevio.haidai.extra.COMMENT_TARGET_ID", getIntent().getStringExtra("com.renmevio.haidai.extra.PRODUCT_ID"));
        intent.putExtra("com.renmevio.haidai.extra.COMMENT_TYPE", TARGET_TYPE);
        intent.putExtra("com.renmevio.haidai.extra.COMMENT_TARGET_USER_ID", replyTo.optString("userID"));
        intent.putExtra("com.renmevio.haidai.extra.COMMENT_PARENT_ID", replyToId);
        intent.putExtra("com.renmevio.haidai.extra.COMMENT_NICKNAME", replyTo.optString("nickname"));
        startActivityForResult(intent, REQUEST_REPLY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REPLY && resultCode == RESULT_OK) {
            publishComment(data.getStringExtra("com.renmevio.haidai.extra.COMMENT_CONTENT"),
                    data.getStringExtra("com.renmevio.haidai.extra.COMMENT_ID"));
        }
        // Cleared on every result, cancel included, so a later post from the bottom box is not
        // tagged as a reply.
        replyTo = null;
        replyToId = null;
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
