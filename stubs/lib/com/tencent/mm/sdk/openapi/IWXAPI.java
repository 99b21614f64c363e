/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPI (old WeChat SDK, which Maven Central does not
 * serve under this package): the WeChat client handle.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean isWXAppInstalled();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
