/*
 * Stand-in for com.sina.weibo.sdk.api.share.WeiboShareSDK (Weibo SDK, which Maven Central does not
 * serve). Weibo is never installed here: nothing leaves the device and every share answers onCancel.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                    WeiboAuthListener listener) {
                listener.onCancel();
                return false;
            }
        };
    }
}
