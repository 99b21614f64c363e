/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXWebpageObject (old WeChat SDK, which Maven Central does
 * not serve under this package): a web page to share.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
}
