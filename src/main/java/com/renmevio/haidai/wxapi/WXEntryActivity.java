package com.renmevio.haidai.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat returns here. A sign-in answer is passed on by local broadcast, extra "code" (empty when
 * refused), to the login screen's ThirdPartyCodeReceiver; the screen closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * A receiver must register for this action with LocalBroadcastManager. Only receivers in this
     * process hear it.
     */
    public static final String ACTION_WECHAT_CODE = "com.renmevio.haidai.action.WECHAT_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        // The activity closes right after handing its intent to the WeChat API, so the user never
        // sees it.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Answers other than sign-in are dropped without a broadcast.
        if (resp instanceof SendAuth.Resp) {
            Intent intent = new Intent(ACTION_WECHAT_CODE);
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
