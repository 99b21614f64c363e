/*
 * Stand-in for com.tencent.mm.sdk.openapi.IWXAPIEventHandler (old WeChat SDK, which Maven Central
 * does not serve under this package): receives WeChat's answers in the app's WXEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

/**
 * This lacks onReq(BaseReq), which the SDK's interface also declares.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
