/*
 * Collects phone credentials or third-party authorizations and sends them to the login or register
 * endpoints, with the responses handled by separate listener classes. Phone sign-in and
 * registration share one screen switched by showRegister, and each checks its fields with
 * checkInput before showing the loading dialog and queuing a request. QQ and Weibo results come
 * back through onActivityResult, which must hand them to the Tencent and SsoHandler objects made
 * on their button taps; WeChat answers by a local broadcast caught by ThirdPartyCodeReceiver.
 * loginWithOpenId is the shared entry for third-party results, and finishWithResult ends the
 * screen with RESULT_OK or RESULT_CANCELED.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen, opened for a result: phone and password, sign-up with an SMS code, and QQ,
 * WeChat and Weibo. RESULT_OK means a user is signed in. Login types: 1 WeChat code, 2 QQ,
 * 3 phone, 4 Weibo.
 */
public class LoginWayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set when the loading dialog could not be shown (the screen was in the background); it is
     * shown on resume.
     */
    boolean needsReload = false;

    /**
     * The two forms, of which showRegister makes exactly one visible.
     */
    private View loginLayout;
    private View registerLayout;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText registerPhoneEdit;
    private EditText securityCodeEdit;
    private EditText registerPasswordEdit;

    /**
     * Made on the first QQ tap and reused; onActivityResult hands it results only once it exists.
     */
    private Tencent tencent = null;
    /**
     * Replaced on each Weibo tap, so onActivityResult hands results to the latest handler.
     */
    private SsoHandler ssoHandler = null;
    /**
     * Set on the first WeChat tap; onDestroy unregisters it when set.
     */
    private ThirdPartyCodeReceiver codeReceiver = null;

    /**
     * Dismisses any loading dialog before finishing; the up button calls it with false.
     */
    final void finishWithResult(boolean success) {
        dismissLoadingDialog();
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    /**
     * Third-party sign-in: for WeChat (1) openId is the authorization code and token is null.
     */
    final void loginWithOpenId(int type, String openId, String token) {
        try {
            JSONObject data = new JSONObject();
            data.put("loginType", type);
            data.put("openID", openId);
            // org.json drops a key put with a null value, so a WeChat body (token null) has no
            // accessToken at all.
            data.put("accessToken", token);
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.loginUrl, data,
                    new LoginResponseListener(this, type), new LoginErrorListener(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, false, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            // No request was sent, so the screen ends as cancelled.
            finishWithResult(false);
        }
    }

    /**
     * Shows the tip for the first empty field, or returns true when none is empty.
     */
    private boolean checkInput(EditText phone, EditText code, EditText password) {
        // 0 means no tip; the first empty field found stops the later checks, so phone is reported
        // before code and code before password.
        int tip = 0;
        if (TextUtils.isEmpty(phone.getText())) {
            tip = R.string.phone_can_not_be_empty;
        } else if (code != null && TextUtils.isEmpty(code.getText())) {
            tip = R.string.security_code_can_not_be_empty;
        } else if (password != null && TextUtils.isEmpty(password.getText())) {
            tip = R.string.password_can_not_be_empty;
        }
        if (tip != 0) {
            Toast.makeText(getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
        }
        return tip == 0;
    }

    /**
     * Phone sign-in; a refused one keeps the screen open (PhoneLoginResponseListener).
     */
    private void login() {
        if (!checkInput(phoneEdit, null, passwordEdit)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            // Type 3 is phone sign-in; the same login endpoint takes the third-party types through
            // loginWithOpenId.
            data.put("loginType", 3);
            data.put("phone", phoneEdit.getText().toString());
            data.put("password", passwordEdit.getText().toString());
            // The dialog goes up only once the body is built, so a JSONException here leaves no
            // dialog showing.
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.loginUrl, data,
                    new PhoneLoginResponseListener(this), new PhoneLoginErrorCallback(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, false, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    private void sendSecurityCode() {
        if (!checkInput(registerPhoneEdit, null, null)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("phone", registerPhoneEdit.getText().toString());
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.verificationCodeUrl, data,
                    new SendCodeCallback(this), new SendCodeErrorCallback(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, false, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    private void register() {
        if (!checkInput(registerPhoneEdit, securityCodeEdit, registerPasswordEdit)) {
            return;
        }
        try {
            JSONObject data = new JSONObject();
            data.put("phone", registerPhoneEdit.getText().toString());
            data.put("code", securityCodeEdit.getText().toString());
            data.put("password", registerPasswordEdit.getText().toString());
            // Only after all three fields pass checkInput does the dialog show and the request go
            // out.
            showLoadingDialog();
            JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.registerUrl, data,
                    new RegisterResponseListener(this), new RegisterErrorListener(this));
            RequestManager.getInstance(this).addRequestWithOptions(request, false, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * The code comes back through WXEntryActivity to ThirdPartyCodeReceiver, which unregisters
     * itself; any code it gets ends this screen.
     */
    private void loginWithWechat() {
        if (codeReceiver == null) {
            codeReceiver = new ThirdPartyCodeReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(codeReceiver,
                    new IntentFilter(WXEntryActivity.ACTION_WECHAT_CODE));
        }
        // The scope string and a millisecond timestamp as state go with the request; the code
        // itself arrives later by broadcast.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req);
    }

    private void showRegister(boolean register) {
        // Exactly one of the two layouts is visible, and the title names the one shown.
        loginLayout.setVisibility(register ? View.GONE : View.VISIBLE);
        registerLayout.setVisibility(register ? View.VISIBLE : View.GONE);
        getActionBar().setTitle(register ? R.string.register : R.string.login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                login();
                break;
            case R.id.textView_forget_password:
                // Opened without a result; this screen stays as it was underneath.
                startActivity(new Intent(this, ForgotPasswordActivity.class));
                break;
            case R.id.textView_to_register:
                showRegister(true);
                break;
            case R.id.textView_to_login:
                showRegister(false);
                break;
            case R.id.button_send_code:
                sendSecurityCode();
                break;
            case R.id.button_register:
                register();
                break;
            case R.id.textView_qq:
                if (tencent == null) {
                    // The QQ instance is made once and reused on later taps.
                    tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
                }
                // The outcome comes back through onActivityResult, which passes it to this
                // instance and so to QqLoginListener.
                tencent.login(this, "all", new QqLoginListener(this));
                break;
            case R.id.textView_wechat:
                loginWithWechat();
                break;
            case R.id.textView_weibo:
                // A new handler per tap; authorizeCallBack in onActivityResult delivers its
                // outcome to WeiboLoginListener.
                ssoHandler = new SsoHandler(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                        "https://api.weibo.com/oauth2/default.html", "email"));
                ssoHandler.authorize(new WeiboLoginListener(this));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to each SDK object that exists; the null checks cover those not yet
        // made.
        if (tencent != null) {
            tencent.onActivityResult(requestCode, resultCode, data);
        }
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.login);
        // The home icon is hidden but the up arrow kept; an up press cancels through
        // finishWithResult(false).
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_login_way);
        loginLayout = findViewById(R.id.layout_login);
        registerLayout = findViewById(R.id.layout_register);
        phoneEdit = (EditText) findViewById(R.id.editText_phone);
        passwordEdit = (EditText) findViewById(R.id.editText_password);
        registerPhoneEdit = (EditText) findViewById(R.id.editText_register_phone);
        securityCodeEdit = (EditText) findViewById(R.id.editText_security_code);
        registerPasswordEdit = (EditText) findViewById(R.id.editText_register_password);
        // Every clickable view goes to onClick, which tells them apart by id.
        int[] clickIds = {R.id.button_login, R.id.textView_forget_password, R.id.textView_to_register,
                R.id.textView_to_login, R.id.button_send_code, R.id.button_register, R.id.textView_qq,
                R.id.textView_wechat, R.id.textView_weibo};
        for (int id : clickIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared first, so the dialog is shown once per pending request.
        if (needsReload) {
            needsReload = false;
            showLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Registered only once WeChat sign-in was tried, hence the null check.
        if (codeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(codeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up counts as cancel: RESULT_CANCELED, with the loading dialog dismissed.
            finishWithResult(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
