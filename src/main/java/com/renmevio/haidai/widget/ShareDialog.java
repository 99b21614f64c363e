/*
 * Bottom-anchored dialog fragment that shares a page (title, summary, target link and image) to
 * WeChat chat or Moments, QQ, Qzone or Weibo. setShareContent fills in the content, using defaults
 * for empty values, and has to run before an icon is tapped because every share path reads those
 * fields. QQ and Qzone share straight away. WeChat and Weibo first show a loading indicator and
 * load the image at 100 by 100, then send from the load callbacks, which hide the indicator. SDK
 * handles live in static fields, created on first use, so they outlive any one dialog.
 */
package com.renmevio.haidai.widget;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.fragment.BaseFragment;
import com.sina.weibo.sdk.api.WebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class ShareDialog extends BaseFragment implements View.OnClickListener {
    /**
     * title, summary and targetUrl are package-private so the image callbacks can read them when
     * they send.
     */
    String title;
    String summary;
    String targetUrl;
    private String imageUrl;

    private ImageView wechatView;
    private ImageView friendsView;
    private ImageView qqView;
    private ImageView qzoneView;
    private ImageView weiboView;
    private TextView cancelView;

    /**
     * Kept empty so the framework can re-create the fragment.
     */
    public ShareDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent. Every share icon and the cancel text route their clicks to
        // onClick.
        View root = inflater.inflate(R.layout.menu_share, null, false);
        wechatView = (ImageView) root.findViewById(R.id.imageView_wechat);
        wechatView.setOnClickListener(this);
        friendsView = (ImageView) root.findViewById(R.id.imageView_friends);
        friendsView.setOnClickListener(this);
        qqView = (ImageView) root.findViewById(R.id.imageView_qq);
        qqView.setOnClickListener(this);
        qzoneView = (ImageView) root.findViewById(R.id.imageView_qzone);
        qzoneView.setOnClickListener(this);
        weiboView = (ImageView) root.findViewById(R.id.imageView_weibo);
        weiboView.setOnClickListener(this);
        cancelView = (TextView) root.findViewById(R.id.textView_cancel);
        cancelView.setOnClickListener(this);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless, with the BottomDialog style; cancelable so back dismisses it.
        setStyle(STYLE_NO_FRAME, R.style.BottomDialog);
        setCancelable(true);
    }

    public void setShareContent(String summary, String imageUrl, String targetUrl) {
        Resources res = HdApplication.getInstance().getResources();
        // title has no parameter here: it is set to the default only while still empty, so a title
        // that was set earlier is kept.
        if (TextUtils.isEmpty(title))
            title = res.getString(R.string.default_share_title);
        // summary, imageUrl and targetUrl each fall back to a default when null or empty.
        if (TextUtils.isEmpty(summary))
            this.summary = res.getString(R.string.default_share_summary);
        else
            this.summary = summary;
        if (TextUtils.isEmpty(imageUrl))
            this.imageUrl = "drawable://2130903040";
        else
            this.imageUrl = imageUrl;
        if (TextUtils.isEmpty(targetUrl))
            this.targetUrl = "http://landing.example/";
        else
            this.targetUrl = targetUrl;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is widened to the full screen width, sized to its content and pinned to the
        // bottom center.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setLayout(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Clearing FLAG_DIM_BEHIND leaves the screen behind the dialog undimmed.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Any id not listed dismisses, like cancel. The share branches do not dismiss the dialog
        // themselves.
        switch (v.getId()) {
            case R.id.imageView_wechat:
                shareToWechat(false);
                break;
            case R.id.imageView_friends:
                shareToWechat(true);
                break;
            case R.id.imageView_qq:
                shareToQq();
                break;
            case R.id.imageView_qzone:
                shareToQzone();
                break;
            case R.id.imageView_weibo:
                shareToWeibo();
                break;
            case R.id.textView_cancel:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    private void shareToQq() {
        // The Tencent instance is static and shared with shareToQzone; the first of the two to run
        // creates it with the application context.
        if (tencentApi == null)
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", HdApplication.getInstance());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // A local drawable URI is left out, so the share goes without an image.
        if (!imageUrl.startsWith("drawable"))
            params.putString("imageUrl", imageUrl);
        params.putString("appName", getString(R.string.app_name));
        // A new listener is made for each share; it only logs errors.
        tencentApi.shareToQQ(getActivity(), params, new QqShareListener(this));
    }

    private void shareToQzone() {
        if (tencentApi == null)
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", HdApplication.getInstance());
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        // Qzone takes a list of image URLs, here holding at most one; drawable URIs are left out
        // as with QQ.
        if (!imageUrl.startsWith("drawable")) {
            ArrayList<String> images = new ArrayList<String>();
            images.add(imageUrl);
            params.putStringArrayList("imageUrl", images);
        }
        tencentApi.shareToQzone(getActivity(), params, new QzoneShareListener(this));
    }

    private void shareToWeibo() {
        // WeiboImageCallback hides the loading indicator after the image load reports back and the
        // Weibo request has been sent.
        showLoading();
        // The thumbnail is loaded at 100 by 100; the send happens in the callback, not here.
        com.nostra13.universalimageloader.core.assist.ImageSize size = new com.nostra13.universalimageloader.core.assist.ImageSize(100, 100);
        ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).loadImage(imageUrl, size, new WeiboImageCallback(this));
    }

    /**
     * Called by WeiboImageCallback with the loaded bitmap as the thumbnail. The API handle is
     * created and registered only once and then kept in the static field.
     */
    void sendWeiboPage(Bitmap thumb) {
        if (weiboApi == null) {
            weiboApi = com.sina.weibo.sdk.api.share.WeiboShareSDK.createWeiboAPI(HdApplication.getInstance(), "YOUR_WEIBO_APP_KEY");
            weiboApi.registerApp();
        }
        com.sina.weibo.sdk.api.WeiboMultiMessage multiMessage = new com.sina.weibo.sdk.api.WeiboMultiMessage();
        WebpageObject page = new WebpageObject();
        // A fresh GUID for each share identifies the page object.
        page.identify = com.sina.weibo.sdk.utils.Utility.generateGUID();
        page.title = title;
        page.description = summary;
        page.setThumbImage(thumb);
        page.actionUrl = targetUrl;
        page.defaultText = "from www.share-site.example";
        multiMessage.mediaObject = page;

        com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest req = new com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest();
        // The transaction id comes from the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.multiMessage = multiMessage;

        // The app key, redirect URL and scope list travel with the request; WeiboShareListener
        // receives the outcome.
        com.sina.weibo.sdk.auth.AuthInfo authInfo = new com.sina.weibo.sdk.auth.AuthInfo(HdApplication.getInstance(),
                "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboApi.sendRequest(getActivity(), req, authInfo, null, new WeiboShareListener(this));
    }

    /**
     * Static and package-private so WechatImageCallback can send through it after the image loads;
     * shareToWechat creates it on first use.
     */
    static IWXAPI wxApi = null;

    private void shareToWechat(final boolean isFriends) {
        if (wxApi == null)
            wxApi = WXAPIFactory.createWXAPI(HdApplication.getInstance(), "YOUR_WECHAT_APP_ID");
        // The checks run in order. If WeChat is missing, a toast is shown and nothing is sent.
        // Then, for Moments only, an app whose supported API level is below the threshold gets the
        // too-old toast. Chat sharing skips the version check.
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(HdApplication.getInstance(), R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
        } else if (wxApi.getWXAppSupportAPI() < 0x21020001 && isFriends) {
            Toast.makeText(HdApplication.getInstance(), R.string.wechat_too_old, Toast.LENGTH_SHORT).show();
        } else {
            showLoading();
            com.nostra13.universalimageloader.core.assist.ImageSize size = new com.nostra13.universalimageloader.core.assist.ImageSize(100, 100);
            // isFriends is passed to the callback, which uses it to pick chat or Moments.
            ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).loadImage(imageUrl, size, new WechatImageCallback(this, isFriends));
        }
    }

    /**
     * The static handles outlive dialog instances; each is created on its first share.
     */
    private static Tencent tencentApi = null;
    private static com.sina.weibo.sdk.api.share.IWeiboShareAPI weiboApi = null;
}
