/*
 * Stand-in for com.tencent.mm.sdk.openapi.WXMediaMessage (old WeChat SDK, which Maven Central does
 * not serve under this package): the shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public interface IMediaObject {
    }
}
