/*
 * Stand-in for com.tencent.mm.sdk.openapi.BaseReq (old WeChat SDK, which Maven Central does not
 * serve under this package): a request to WeChat.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;
}
