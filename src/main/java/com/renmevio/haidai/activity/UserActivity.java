/*
 * Profile screen that shows the signed-in user's avatar, nickname, signature, phone, QQ and WeChat
 * from the application's user data, and lets the user edit them or log out. Tapping a text row
 * opens one shared edit dialog, and confirming it posts that single property to the update
 * endpoint. Tapping the header leads to a gallery pick or a camera shot, then a 340x340 crop, then
 * an upload-token request and a JPEG upload to Qiniu storage; request codes 0, 1 and 2 chain these
 * steps through onActivityResult. Logout branches on the login type, clears the local session and
 * finishes with RESULT_OK through the overridden finish; any other way of closing reports
 * RESULT_CANCELED.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.fragment.EditUserInfoDialogFragment;
import com.renmevio.haidai.fragment.OnUserInfoEditListener;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.data.ImageFileUtils;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.widget.OnOptionClickListener;
import com.renmevio.haidai.widget.OptionDialog;
import com.tencent.tauth.Tencent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseActivity implements View.OnClickListener,
        OnUserInfoEditListener, OnOptionClickListener {

    private CircleImageView avatarView;
    private View headerLayout;
    private View nickNameLayout;
    private TextView nickNameView;
    private View signatureLayout;
    private TextView signatureView;
    private View phoneLayout;
    private TextView phoneView;
    private View qqLayout;
    private TextView qqView;
    private View wechatLayout;
    private TextView wechatView;
    private TextView passwordView;
    private TextView logoutView;
    private TextView passwordHintView;

    private OptionDialog photoDialog;
    private EditUserInfoDialogFragment editDialog;
    /**
     * Camera output file, set by takePhoto just before the camera starts and read by
     * onActivityResult for request 0; it stays null if the camera was never launched.
     */
    private File photoFile;

    /**
     * The crop app returns the bitmap inline under "data" because cropImage sets return-data. A
     * missing or recycled bitmap only shows a toast. Otherwise the loading dialog opens and the
     * bitmap is passed to the token callback, since uploadAvatar needs both the token and the
     * bitmap.
     */
    private void handleCropResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null && extras.containsKey("data")) {
            Bitmap bmp = extras.getParcelable("data");
            //确认图片是否存在并且未被回收
            if (bmp != null && !bmp.isRecycled()) {
                showLoadingDialog();
                // Token request is a POST with no body; success and failure go to the two
                // callbacks built here.
                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, ApiUrls.pcsUpTokenUrl, (org.json.JSONObject) null,
                        new UploadTokenCallback(this, bmp),
                        new UserModifyErrorCallback(this));
                RequestManager.getInstance(this).addRequestWithOptions(request, true, false);
            } else {
                Toast.makeText(getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the crop action for a square 1:1 region scaled to 340x340, returned inline rather than
     * written to a file. Request code 2 sends the result to handleCropResult.
     */
    private void cropImage(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 340);
        intent.putExtra("outputY", 340);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Guards against a bitmap recycled while the token request was in flight; in that case the
     * loading dialog opened by handleCropResult is closed here. On the normal path that dialog
     * stays open for the upload callback.
     */
    void uploadAvatar(String token, Bitmap bitmap) {
        if(bitmap == null || bitmap.isRecycled()){
            Toast.makeText(getApplicationContext(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 compressed into memory, so the whole image is held as one byte array
        // for the upload.
        bitmap.compress(
                Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] uploadedData = baos.toByteArray();
        // Storage key is "trade_" plus a random UUID, so each upload gets a distinct name and
        // never replaces an earlier file.
        String fileName = "trade_" + UUID.randomUUID().toString();
        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
        uploadManager.put(uploadedData, fileName, token,
                new PortraitUploadCallback(this), null);
    }

    private void showEditDialog(String title, String name, String value) {
        this.showEditDialog(title, name, value, null);
    }

    /**
     * The dialog is created once and reused, and its fields are reset on every call. show is
     * skipped while it is already visible, so a double tap does not show the same fragment twice.
     * The name argument is the JSON key that onConfirm later posts.
     */
    private void showEditDialog(String title, String name, String value, String hint) {
        if (editDialog == null) {
            editDialog = new EditUserInfoDialogFragment();
            editDialog.setOnConfirmListener(this);
        }
        editDialog.setEditInfo(title, name, value, hint);
        if (!editDialog.isVisible()) {
            editDialog.show(getFragmentManager(), "edit_user");
        }
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.personal_title);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reads the current user from the application each time, so it reflects any changes made since
     * the last call. The password hint is hidden for every login type except 3 (platform), and
     * nothing here makes it visible again.
     */
    final void refreshUserInfo() {
        UserInfo user = HdApplication.getInstance().getUserData();
        ImageLoaderHelper.getImageLoader(this.getApplicationContext()).displayImage(user.getPortrait(), avatarView);
        nickNameView.setText(user.getNickname());
        signatureView.setText(user.getSign());
        phoneView.setText(user.getPhone());
        qqView.setText(user.getQq());
        wechatView.setText(user.getWechat());
        if (user.getLoginType() != 3) {
            passwordHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Option index 0 picks from the gallery and index 1 takes a photo; onItemClick
     * depends on this order.
     */
    private void showPhotoDialog() {
        // Built lazily on first use and reused after that. Its listener is this activity, which
        // maps the indices in onItemClick.
        if (photoDialog == null) {
            photoDialog = new OptionDialog();
            photoDialog.setTitle(getString(R.string.chose_photo));
            photoDialog.addItem(0, 0, getString(R.string.chose_photo));
            photoDialog.addItem(1, 0, getString(R.string.take_picture));
            photoDialog.setListener(this);
        }
        photoDialog.show(this.getSupportFragmentManager(), "photo");
    }

    /**
     * The camera is started only if some app handles the capture intent. The output file is
     * created first so the camera writes the full image there through EXTRA_OUTPUT, and request
     * code 0 leads to cropping that file. If the file cannot be created, the error is logged and
     * nothing is launched.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            try {
                photoFile = ImageFileUtils.createPhotoFile();
                takePictureIntent
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, 0);
            } catch (IOException exp) {
                ErrorLogger.logError(this, null, exp);
            }
        } else {
            Toast.makeText(this, R.string.no_match_app_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request code 1: the chosen image's URI comes back in the result intent's data.
     */
    private void pickPhoto() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        startActivityForResult(pickIntent, 1);
    }

    /**
     * Login types: 2 is QQ, 1 (WeChat) and 4 (Weibo) are direct and 3 is platform. Any other value
     * leaves the user signed in and the screen open.
     */
    private void logout() {
        UserInfo user = HdApplication.getInstance().getUserData();
        /*
        * 当前登陆方式为QQ时 回调注销
        * */
        if (user.getLoginType() == 2) {
            logoutQq();
        }/*当前登陆方式为直接访问时 直接注销
        * */
        else if (user.getLoginType() == 1 || user.getLoginType() == 4) {
            logoutDirect();
        }/*当前登陆方式为平台时 平台注销
        * */
        else if (user.getLoginType() == 3) {
            logoutRemote();
        }


    }

    /**
     * Created on the first QQ logout and kept for later calls.
     */
    private Tencent tencentAuth = null;
    /**
     * Value handed to the caller by finish. It stays RESULT_CANCELED unless a logout path sets
     * RESULT_OK before finishing.
     */
    int resultCode=RESULT_CANCELED;
    /*
    * 用户QQ登陆情况下的登出方式
    * */
    private void logoutQq() {
        if (tencentAuth == null) {
            tencentAuth = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // QQ SDK logout runs first, then the local session is cleared; resultCode is set before
        // finish so the caller sees RESULT_OK.
        tencentAuth.logout(this);
        UserSession.clearUser(this);
        resultCode=RESULT_OK;
        finish();
    }

    private void logoutDirect() {
        UserSession.clearUser(this);
        resultCode=RESULT_OK;
        finish();
    }

    /**
     * The local session is cleared once the request, with the user's token, is queued, so logout
     * completes offline. The server is notified only when the network is available, and the screen
     * finishes without waiting for the reply.
     */
    private void logoutRemote() {
        /*网络可用时 向平台发送注销请求
        * */
        if (NetworkUtils.checkNetwork(this.getApplicationContext(), false)) {
            // The reply is handed to callbacks and nothing below waits for it.
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, ApiUrls.logoutUrl, (org.json.JSONObject) null,
                    new UserNoopCallback(this), new UserNoopErrorCallback(this));
            RequestManager.getInstance(this.getApplicationContext()).addRequestWithOptions(request, true, false);
        }
        UserSession.clearUser(this);
        resultCode=RESULT_OK;
        finish();
    }

    @Override
    public void onItemClick(OptionDialog dialog, TextView selectedView, int selectedIndex) {
        // Index 0 opens the gallery, and any other index opens the camera.
        if (selectedIndex == 0) {
            pickPhoto();
        } else {
            takePhoto();
        }

    }
    @Override
    public void onConfirm(final String propertyName, final String modified) {
        try {
            // An empty value is ignored: no request is sent and no loading dialog appears.
            if(!TextUtils.isEmpty(modified)) {
                showLoadingDialog();
                JSONObject data = new JSONObject();
                // The body holds just the edited field, e.g. {"sign": "hello"}; the name and value
                // also go to the save callback.
                data.put(propertyName, modified);
                com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, ApiUrls.userUpdateUrl, data,
                        new UserInfoSaveCallback(this, propertyName, modified),
                        new UserUpdateErrorCallback(this));
                RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(request, true, false);
            }
        } catch (JSONException exp) {
            // Only put can throw here, after the loading dialog opened, so it is closed before the
            // toast.
            dismissLoadingDialog();
            Toast.makeText(HdApplication.getInstance(), R.string.modify_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, exp);
        }
    }
    @Override
    public void finish() {
        // Setting the result here means every close path, including the home button, reports
        // resultCode.
        this.setResult(resultCode);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled steps are dropped silently. Code 0 crops the saved camera file, 1 crops the
        // picked URI, 2 uploads the cropped bitmap, and any other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    cropImage(Uri.fromFile(photoFile));
                    break;
                case 1:
                    cropImage(data.getData());
                    break;
                case 2:
                    handleCropResult(data);
                    break;
            }
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_header:
                showPhotoDialog();
                break;
            case R.id.layout_nick_name:
                // Each row opens the edit dialog with a formatted title, the property key that
                // onConfirm posts, and the user's current value as the starting text.
                showEditDialog(getString(R.string.edit_format, getString(R.string.nick_name)), "nickname", HdApplication.getInstance().getUserData().getNickname());
                break;
            case R.id.layout_signature:
                showEditDialog(getString(R.string.edit_format, getString(R.string.signature)), "sign", HdApplication.getInstance().getUserData().getSign());
                break;
            case R.id.layout_phone:
                showEditDialog(getString(R.string.edit_format, getString(R.string.phone)), "phone", HdApplication.getInstance().getUserData().getPhone());
                break;
            case R.id.layout_qq:
                showEditDialog(getString(R.string.edit_format, getString(R.string.qq)), "qq", HdApplication.getInstance().getUserData().getQq());
                break;
            case R.id.layout_wechat:
                showEditDialog(getString(R.string.edit_format, getString(R.string.we_chat)), "wechat", HdApplication.getInstance().getUserData().getWechat());
                break;

            case R.id.textView_pwd:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.textView_logout:
                logout();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is configured before setContentView.
        initActionBar();
        setContentView(R.layout.activity_user);
        headerLayout = findViewById(R.id.layout_header);
        avatarView = (CircleImageView) headerLayout.findViewById(R.id.imageView_header);
        headerLayout.setOnClickListener(this);
        nickNameLayout = findViewById(R.id.layout_nick_name);
        nickNameView = (TextView) nickNameLayout.findViewById(R.id.textView_nick_name);
        nickNameLayout.setOnClickListener(this);
        signatureLayout = findViewById(R.id.layout_signature);
        signatureView = (TextView) signatureLayout.findViewById(R.id.textView_signature);
        signatureLayout.setOnClickListener(this);
        phoneLayout = findViewById(R.id.layout_phone);
        phoneView = (TextView) phoneLayout.findViewById(R.id.textView_phone);
        phoneLayout.setOnClickListener(this);
        qqLayout = findViewById(R.id.layout_qq);
        qqView = (TextView) qqLayout.findViewById(R.id.textView_qq);
        qqLayout.setOnClickListener(this);
        wechatLayout = findViewById(R.id.layout_wechat);
        wechatView = (TextView) wechatLayout.findViewById(R.id.textView_wechat);
        wechatLayout.setOnClickListener(this);
        passwordView = (TextView) findViewById(R.id.textView_pwd);
        passwordView.setOnClickListener(this);
        logoutView = (TextView) findViewById(R.id.textView_logout);
        logoutView.setOnClickListener(this);
        passwordHintView = (TextView) findViewById(R.id.textView_pwd);
        passwordHintView.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result=false;
        switch (menuItem.getItemId()) {
            // Up navigation goes through the overridden finish, so the caller still receives
            // resultCode.
            case android.R.id.home:
                this.finish();
                result=true;
                break;
            default:
                result=super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has looked up every view that refreshUserInfo fills.
        refreshUserInfo();
    }
}
