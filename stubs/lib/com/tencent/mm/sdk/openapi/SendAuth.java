/*
 * Stand-in for com.tencent.mm.sdk.openapi.SendAuth (old WeChat SDK, which Maven Central does not
 * serve under this package): the sign-in request and its answer, which carries the authorization
 * code (null when the user refused).
 */
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
