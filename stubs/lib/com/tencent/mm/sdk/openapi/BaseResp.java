/*
 * Stand-in for com.tencent.mm.sdk.openapi.BaseResp (old WeChat SDK, which Maven Central does not
 * serve under this package): an answer from WeChat.
 */
package com.tencent.mm.sdk.openapi;

/**
 * This carries no errCode, errStr or transaction, which the SDK's BaseResp has.
 */
public abstract class BaseResp {
}
