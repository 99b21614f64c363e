/*
 * On any broadcast it receives, asks the application to request fresh user info. The intent's
 * action and extras are ignored.
 */
package com.renmevio.haidai.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renmevio.haidai.HdApplication;

public class RefreshUserDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HdApplication.getInstance().requestUserInfo();
    }
}
