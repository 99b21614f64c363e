/*
 * Shows a promo page in a WebView with JavaScript enabled and lets the user share it. onCreate
 * either takes the DBActivity from the intent and loads its link at once, or, for a push, posts
 * the payload and hands the reply to the detail callbacks, leaving activityInfo unset. The share
 * item builds ShareContent from activityInfo and opens a bottom dialog whose buttons route through
 * onClick to WeChat, QQ, Qzone or Weibo. WeChat and Weibo first load a 100x100 thumbnail and
 * continue from a listener. The three SDK handles are static and created on first use.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.DBActivity;
import com.renmevio.haidai.network.RequestManager;
import com.sina.weibo.sdk.api.WebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A promo activity's web page. Opened with the DBActivity of a banner or of the promo entry
 * (DB_ACTIVITY), or from a push (action FROM_NOTIFY) whose payload (DB_ACTIVITY_ID) is posted to
 * the activity info endpoint first. The share menu sends the page to WeChat, QQ, Qzone or Weibo.
 */
public class ActivitiesActivity extends BaseActivity implements View.OnClickListener {
    WebView webView;
    ProgressBar progressBar;
    /**
     * Set only on the DB_ACTIVITY path; on the push path onCreate leaves it null, and the share
     * item checks for that.
     */
    DBActivity activityInfo;
    /**
     * Rebuilt each time the share dialog opens; the share methods read title, summary and link
     * from it rather than from activityInfo.
     */
    ShareContent shareContent;
    /**
     * Package-visible because WechatShareImageListener sends through it.
     */
    static IWXAPI wxApi = null;
    /**
     * Created on the first QQ or Qzone share with the application object and reused by later
     * shares and later instances.
     */
    private static Tencent tencentApi = null;
    /**
     * Created and registered once, on the first Weibo share.
     */
    private static com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;
    /**
     * Built on first use and reused; later opens only show it again.
     */
    private Dialog shareDialog;

    /**
     * What a share sends: the activity's share link, title and summary.
     */
    static class ShareContent {
        private final String url;
        private final String title;
        private final String description;

        ShareContent(String url, String title, String description) {
            this.url = url;
            this.title = title;
            this.description = description;
        }

        String getUrl() {
            return url;
        }

        String getTitle() {
            return title;
        }

        String getDescription() {
            return description;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_activities);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_activity);
        webView = (WebView) findViewById(R.id.webView_activity);
        WebSettings webSettings = webView.getSettings();
        // Pages get JavaScript, and the two client objects, each given this activity, handle the
        // page's loading and progress.
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebViewClient(this));
        webView.setWebChromeClient(new ActivitiesChromeClient(this));

        // The action picks the source: a push supplies a JSON payload string, and any other start
        // supplies a parcelled DBActivity.
        if ("com.renmevio.haidai.action.FROM_NOTIFY".equals(getIntent().getAction())) {
            // A push carries only its payload; the page and its share texts are loaded first.
            try {
                showLoadingDialog();
                // The extra must hold a JSON object string; a malformed one reaches the catch,
                // which logs, shows a toast and closes the page.
                JSONObject payload = new JSONObject(getIntent().getStringExtra("com.renmevio.haidai.extra.DB_ACTIVITY_ID"));
                JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.promoActivityInfoUrl, payload,
                        new ActivityDetailCallback(this), new ActivityDetailErrorCallback(this));
                RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, false, false);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
                Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            // This path needs the extra, because the title and URL are read from it straight away.
            activityInfo = getIntent().getParcelableExtra("com.renmevio.haidai.extra.DB_ACTIVITY");
            setTitle(activityInfo.getTitle());
            webView.loadUrl(activityInfo.getLinkUrl());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches this item by id 0; the item is always shown in the action
        // bar.
        MenuItem share = menu.add(0, 0, 0, R.string.share);
        share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow only closes this page.
            case android.R.id.home:
                finish();
                return true;
            case 0:
                // Nothing to share until the push's activity info has arrived.
                if (activityInfo != null) {
                    showShareDialog();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showShareDialog() {
        // Made fresh each time so it follows the current activityInfo; only the dialog view is
        // cached.
        shareContent = new ShareContent(activityInfo.getShareUrl(), activityInfo.getShareTitle(), activityInfo.getShareSummary());
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.BottomDialog);
            View root = getLayoutInflater().inflate(R.layout.menu_share, null, false);
            root.findViewById(R.id.imageView_wechat).setOnClickListener(this);
            root.findViewById(R.id.imageView_friends).setOnClickListener(this);
            root.findViewById(R.id.imageView_qq).setOnClickListener(this);
            root.findViewById(R.id.imageView_qzone).setOnClickListener(this);
            root.findViewById(R.id.imageView_weibo).setOnClickListener(this);
            root.findViewById(R.id.textView_cancel).setOnClickListener(this);
            shareDialog.setContentView(root);
            shareDialog.setCanceledOnTouchOutside(true);
            // Size and gravity are set before the first show, which gives a full-width sheet at
            // the bottom.
            shareDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        shareDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Any tap, cancel included, closes the dialog first; cancel then falls through to default
        // and does nothing more.
        shareDialog.dismiss();
        switch (v.getId()) {
            case R.id.imageView_wechat:
                shareToWechat(false);
                break;
            case R.id.imageView_friends:
                shareToWechat(true);
                break;
            case R.id.imageView_qq:
                shareToQq(false);
                break;
            case R.id.imageView_qzone:
                shareToQq(true);
                break;
            case R.id.imageView_weibo:
                // ImageLoadListener calls shareToWeibo(Bitmap) once the thumbnail is loaded.
                showLoadingDialog();
                ImageLoaderHelper.getImageLoader(getApplicationContext()).loadImage(activityInfo.getShareThumbnailUrl(),
                        new com.nostra13.universalimageloader.core.assist.ImageSize(100, 100), new ImageLoadListener(this));
                break;
            default:
                break;
        }
    }

    private void shareToWechat(boolean timeline) {
        // The handle is built on the application object, so it can stay static across activities.
        if (wxApi == null)
            wxApi = WXAPIFactory.createWXAPI(HdApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(getApplicationContext(), R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
        } else if (wxApi.getWXAppSupportAPI() < 0x21020001 && timeline) {
            Toast.makeText(getApplicationContext(), R.string.wechat_too_old, Toast.LENGTH_SHORT).show();
        } else {
            showLoadingDialog();
            // The timeline flag travels with the listener, so the send made after the load goes to
            // the right destination.
            ImageLoaderHelper.getImageLoader(getApplicationContext()).loadImage(activityInfo.getShareThumbnailUrl(),
                    new com.nostra13.universalimageloader.core.assist.ImageSize(100, 100), new WechatShareImageListener(this, timeline));
        }
    }

    private void shareToQq(boolean qzone) {
        if (tencentApi == null)
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", HdApplication.getInstance());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        // Both QQ targets get the same title, summary and link; they differ only in how the image
        // is given and in which listener they use.
        params.putString("title", shareContent.getTitle());
        params.putString("summary", shareContent.getDescription());
        params.putString("targetUrl", shareContent.getUrl());
        if (qzone) {
            // Qzone takes the thumbnail as a list of URLs, while QQ takes a single URL plus the
            // app name.
            ArrayList<String> images = new ArrayList<String>();
            images.add(activityInfo.getShareThumbnailUrl());
            params.putStringArrayList("imageUrl", images);
            tencentApi.shareToQzone(this, params, new ActivitiesShareListener(this));
        } else {
            params.putString("imageUrl", activityInfo.getShareThumbnailUrl());
            params.putString("appName", getString(R.string.app_name));
            tencentApi.shareToQQ(this, params, new ActivitiesQqListener(this));
        }
    }

    /**
     * Sends the page to Weibo with the loaded thumbnail.
     */
    void shareToWeibo(Bitmap thumb) {
        if (weiboApi == null) {
            weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(HdApplication.getInstance(), "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();
        }
        WebpageObject page = new WebpageObject();
        // A fresh GUID identifies each page object.
        page.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
        page.title = shareContent.getTitle();
        page.description = shareContent.getDescription();
        page.setThumbImage(thumb);
        page.actionUrl = shareContent.getUrl();
        // The title also fills the post's default text.
        page.defaultText = shareContent.getTitle();
        com.sina.weibo.sdk.api.WeiboMultiMessage multiMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        multiMessage.mediaObject = page;
        com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest req = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
        // The current time in milliseconds tags each request with when it was sent.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.multiMessage = multiMessage;
        com.sina.weibo.sdk.auth.AuthInfo authInfo = new com.sina.weibo.sdk.auth.AuthInfo(HdApplication.getInstance(),
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email");
        // The auth info goes with the request, and the listener receives this activity.
        weiboApi.sendRequest(this, req, authInfo, null, new ActivitiesShareAuthListener(this));
    }
}
