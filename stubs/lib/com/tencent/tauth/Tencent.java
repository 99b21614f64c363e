/*
 * Stand-in for com.tencent.tauth.Tencent (QQ open SDK, which Maven Central does not serve). QQ is
 * never installed here: nothing leaves the device and every share answers onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onCancel();
    }

    public void logout(Context context) {
    }
}
