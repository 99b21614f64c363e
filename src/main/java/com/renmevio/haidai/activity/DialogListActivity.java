package com.renmevio.haidai.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.ChatMessageAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageFileUtils;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.PhotoUploader;
import com.renmevio.haidai.data.UploadException;
import com.renmevio.haidai.fragment.ConfirmDialogFragment;
import com.renmevio.haidai.fragment.EmojiconGridFragment;
import com.renmevio.haidai.fragment.EmojiconSelectListener;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.CodePoint;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.EmojiconEditText;
import com.renmevio.haidai.widget.OnItemViewClickListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat with one user (CHAT_USER_ID, CHAT_NICKNAME, APP_TYPE). Pulling down loads older messages,
 * a new-message broadcast loads newer ones; text, emoji and images are sent, and order requests of
 * the other party are accepted or refused in the list. With SHOW_PRODUCT_LAYOUT a product card is
 * shown whose link is sent in one tap. Reading the messages marks them read on the server.
 */
public class DialogListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, OnItemViewClickListener, EmojiconSelectListener {
    ChatMessageAdapter messageAdapter;
    ListView messageList;
    EmojiconEditText inputEditText;
    String productUrl;
    /**
     * Tracks the visibility of emojiLayout; set only by showEmojiPanel and hideEmojiPanel.
     */
    boolean emojiVisible = false;
    private SwipeRefreshLayout refreshLayout;
    private View emojiLayout;
    private String chatUserId;
    private int appType;
    /**
     * Camera output file offered in the photo chooser; used when the result carries no picked URI.
     */
    private String cameraImagePath;
    private ConfirmDialogFragment confirmDialog;
    private NewMessageReceiver newMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_list);
        Intent intent = getIntent();
        chatUserId = intent.getStringExtra("com.renmevio.haidai.extra.CHAT_USER_ID");
        // A push opens the chat without APP_TYPE; 2 is the carrier side.
        appType = intent.getIntExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
        ((TextView) findViewById(R.id.textView_title)).setText(intent.getStringExtra("com.renmevio.haidai.extra.CHAT_NICKNAME"));
        findViewById(R.id.imageView_back).setOnClickListener(new FinishClickListener(this));

        if (intent.getBooleanExtra("com.renmevio.haidai.extra.SHOW_PRODUCT_LAYOUT", false)) {
            findViewById(R.id.layout_product).setVisibility(View.VISIBLE);
            productUrl = intent.getStringExtra("com.renmevio.haidai.extra.PRODUCT_URL");
            ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(
                    intent.getStringExtra("com.renmevio.haidai.extra.PRODUCT_THUMBNAIL"),
                    (ImageView) findViewById(R.id.imageView_product));
            ((TextView) findViewById(R.id.textView_product_description)).setText(intent.getStringExtra("com.renmevio.haidai.extra.PRODUCT_DESCRIPTION"));
            ((TextView) findViewById(R.id.textView_product_price)).setText(intent.getStringExtra("com.renmevio.haidai.extra.PRODUCT_PRICE"));
            findViewById(R.id.textView_send_link).setOnClickListener(new SendQuickClickListener(this));
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_refresh_dialog);
        refreshLayout.setOnRefreshListener(this);
        messageList = (ListView) findViewById(R.id.listView_dialog);
        messageList.setOnTouchListener(new ActivityTouchListener(this));
        messageAdapter = new ChatMessageAdapter(this, new JSONArray());
        messageAdapter.setListener(this);
        messageList.setAdapter(messageAdapter);

        inputEditText = (EmojiconEditText) findViewById(R.id.editText_message);
        emojiLayout = findViewById(R.id.layout_emoji);
        // The emoji grid lives in layout_emoji; showing and hiding the panel only changes that
        // view's visibility.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_emoji, new EmojiconGridFragment()).commit();
        findViewById(R.id.imageView_emoji).setOnClickListener(new DialogListClickListener(this));
        findViewById(R.id.imageView_photo).setOnClickListener(new PhotoChooserClickListener(this));
        findViewById(R.id.textView_send).setOnClickListener(new SendTextClickListener(this));

        newMessageReceiver = new NewMessageReceiver(this);
        IntentFilter filter = new IntentFilter("com.renmevio.haidai.action.REFRESH_MESSAGE");
        // From API 33 a receiver registered in code states whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(newMessageReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(newMessageReceiver, filter);
        }

        // The adapter is still empty here, so this asks for the newest page (createTime 0) and
        // scrolls to the end.
        loadMessages(true);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, which always runs, so the receiver is
        // registered when this is reached.
        unregisterReceiver(newMessageReceiver);
        super.onDestroy();
    }

    /**
     * createTime is the paging point: older messages for loadMessages, newer ones for
     * loadMessagesAfter.
     */
    private JSONObject buildChatParams(long createTime) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("toUserID", chatUserId);
        params.put("appType", appType);
        params.put("createTime", createTime);
        return params;
    }

    /**
     * Loads the page of messages older than the first one shown (the newest page when the list is
     * empty); the callback inserts it ahead of the list.
     */
    private void loadMessages(boolean scrollToEnd) {
        JSONObject first = messageAdapter.getMessage(0);
        try {
            // An empty list or a first row without createTime sends 0.
            long createTime = (first == null || first.isNull("createTime")) ? 0 : first.getLong("createTime");
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.chatMsgListUrl,
                    buildChatParams(createTime),
                    new InitialLoadCallback(this, scrollToEnd), new InitialLoadErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            // Stops the pull indicator, since a pull down reaches this method through onRefresh.
            onRefreshComplete();
        }
    }

    /**
     * Loads the messages newer than createTime (all of them for 0); showRefreshing shows the pull
     * indicator meanwhile.
     */
    void loadMessagesAfter(long createTime, boolean showRefreshing) {
        try {
            if (showRefreshing) {
                // The indicator stays as it is when showRefreshing is false.
                refreshLayout.setRefreshing(true);
            }
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.chatRefreshMsgListUrl,
                    buildChatParams(createTime),
                    new LoadMoreCallback(this, createTime), new LoadMoreErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            onRefreshComplete();
        }
    }

    /**
     * Posts a message of type 1 (text) or 2 (image URL). imageSize holds the image width and height.
     * With refresh the list reloads the newer messages afterwards, otherwise the message is shown
     * locally.
     */
    void sendMessage(int type, String content, boolean refresh, int[] imageSize) {
        try {
            JSONObject message = new JSONObject();
            message.put("toUserID", chatUserId);
            message.put("appType", appType);
            message.put("msgType", type);
            message.put("content", content);
            // A null array or one with fewer than two entries sends no size.
            if (imageSize != null && imageSize.length > 1) {
                message.put("width", imageSize[0]);
                message.put("height", imageSize[1]);
            }
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.chatCreateUrl, message,
                    new SendMessageCallback(this, refresh, message, System.currentTimeMillis()),
                    new SendMessageErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
            // The typed text is cleared once it is sent; a product link leaves the input as it is.
            if (inputEditText.getText().toString().equals(content)) {
                inputEditText.setText(null);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(getApplicationContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empty text is not sent; whitespace-only text passes.
     */
    boolean isContentValid() {
        if (TextUtils.isEmpty(inputEditText.getText().toString())) {
            Toast.makeText(this, R.string.message_content_empty_tips, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Answers the order request at position: the order's id and the ResponseStatus ordinal are
     * posted, and the callback updates the row.
     */
    void updateOrderStatus(int position, int status) {
        JSONObject message = messageAdapter.getMessage(position);
        // Rows without an order id are ignored, and no dialog is shown for them.
        if (message == null || message.isNull("orderID")) {
            return;
        }
        try {
            // The dialog is shown before the id is read, so the catch below must dismiss it.
            showLoadingDialog();
            String orderId = message.getString("orderID");
            JSONObject params = new JSONObject();
            params.put("orderID", orderId);
            params.put("status", status);
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.orderResponseUrl, params,
                    new OperateOrderCallback(this, position, status, orderId),
                    new OperateOrderErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }

    /**
     * Writes status and orderID into the adapter's own row object, then redraws; a null row is
     * skipped.
     */
    void updateMessageStatus(int position, int status, String orderId) {
        JSONObject message = messageAdapter.getMessage(position);
        if (message == null) {
            return;
        }
        try {
            message.put("status", status);
            message.put("orderID", orderId);
            messageAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    void onRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    void showEmojiPanel() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closes the soft keyboard before showing the panel, so the two are not shown together.
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        emojiLayout.setVisibility(View.VISIBLE);
        emojiVisible = true;
    }

    void hideEmojiPanel() {
        emojiLayout.setVisibility(View.GONE);
        emojiVisible = false;
    }

    /**
     * One chooser for the gallery and the camera; the camera writes to a file in the cache
     * directory, which is deleted after the upload.
     */
    void showPhotoChooser() {
        // The gallery pick is always offered; the camera is added only when its output file could
        // be created.
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        Intent chooser = Intent.createChooser(pickIntent, getString(R.string.add_images));
        try {
            File imageFile = ImageFileUtils.createPhotoFile();
            cameraImagePath = imageFile.getAbsolutePath();
            Intent toCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            toCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{toCamera});
        } catch (IOException e) {
            ErrorLogger.logError(this, null, e);
        }
        // Request code 1 is the one onActivityResult handles.
        startActivityForResult(chooser, 1);
    }

    private String getImagePath(Uri uri) {
        // A file URI already holds the path; any other URI is looked up through the media DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        // Null when the query returns no cursor or no row; the cursor is closed in both cases.
        return path;
    }

    /**
     * The picked or taken image is compressed and uploaded; UploadImageCallback then sends its URL
     * with the image size that the upload fills into sizes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // A result with no data or no URI is taken to come from the camera.
            String path = (data != null && data.getData() != null) ? getImagePath(data.getData()) : cameraImagePath;
            // The uploader fills this array, and the same array is handed to the callback.
            int[] sizes = new int[2];
            try {
                showLoadingDialog();
                PhotoUploader.getInstance().uploadFromPath(false, path,
                        new UploadImageCallback(this, sizes, path), null, sizes);
            } catch (UploadException e) {
                ErrorLogger.logError(this, null, e);
                Toast.makeText(getApplicationContext(), R.string.send_failed, Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull down loads the older messages and keeps the current scroll position.
        loadMessages(false);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Any view other than the accept button counts as refuse.
        Runnable action = v.getId() == R.id.textView_accept
                ? new AcceptOrderRunnable(this, position) : new RefuseOrderRunnable(this, position);
        // Created once and reused for every row.
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialogFragment();
        }
        // The dialog is reused; its listener and message are replaced for the row clicked.
        confirmDialog.setListener(new RunnableActionListener(this, action));
        confirmDialog.setMessage(getString(v.getId() == R.id.textView_accept
                ? R.string.confirm_accept_order : R.string.confirm_refuse_order));
        confirmDialog.show(getSupportFragmentManager(), "confirm");
    }

    @Override
    public void onEmojiconSelected(CodePoint model) {
        EmojiconGridFragment.insertEmoji(inputEditText, model);
    }
}
