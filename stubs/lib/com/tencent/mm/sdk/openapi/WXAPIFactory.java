/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory (old WeChat SDK, which Maven Central does not
 * serve under this package). WeChat is never installed here: the handle says so, and sends nothing.
 * The intent that starts the app's WXEntryActivity is read as a sign-in answer: its "code" extra
 * (absent when refused).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.code = intent.getStringExtra("code");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
