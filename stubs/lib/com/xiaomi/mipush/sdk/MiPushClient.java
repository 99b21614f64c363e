/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push SDK, which Maven Central does not
 * serve). No network: registerPush answers as the SDK does once registered, with a "register"
 * command result carrying a registration id made on the device, broadcast to the app's
 * PushMessageReceiver (declared in the manifest for com.xiaomi.mipush.RECEIVE_MESSAGE).
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        ArrayList<String> arguments = new ArrayList<String>();
        arguments.add(UUID.nameUUIDFromBytes((appId + context.getPackageName()).getBytes()).toString());
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand("register");
        message.setCommandArguments(arguments);
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.KEY_COMMAND, message);
        context.sendBroadcast(intent);
    }

    /**
     * Does nothing here; the SDK's unregisterPush stops the app's push.
     */
    public static void unregisterPush(Context context) {
    }
}
