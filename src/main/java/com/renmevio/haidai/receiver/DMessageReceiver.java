/*
 * Handles callbacks from the push SDK: a successful register command posts its registration ID to
 * the server through Volley, and a pass-through message with a title or description becomes a
 * system notification. The message content is parsed as JSON, and its pushAction picks the screen
 * the notification opens. One action, a chat refresh, always sends a broadcast, and while the app
 * is in the foreground it vibrates instead of notifying. The notification builder, notification
 * manager and vibrator are created on first use and kept in fields for later messages that reach
 * the same receiver instance.
 */
package com.renmevio.haidai.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.ActivitiesActivity;
import com.renmevio.haidai.activity.DialogListActivity;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.activity.SettingActivity;
import com.renmevio.haidai.activity.ShareOrderActivity;
import com.renmevio.haidai.activity.WebBrowserActivity;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DMessageReceiver extends PushMessageReceiver {

    /**
     * Built on the first notification and reused, so each later notification only overwrites the
     * ticker, title, text, content intent and timestamp.
     */
    private Notification.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;

    /**
     * Looked up only when a chat-refresh message arrives while the app is in the foreground.
     */
    private Vibrator vibrator = null;

    /**
     * Posts the ID as {"xiaoMiRegID": id}, and the two listeners only log the outcome. If building
     * the JSON body throws, the exception is logged and no request is queued.
     */
    private void registerXiaomiId(Context context, String id) {
        try {
            JSONObject params = new JSONObject();
            params.put("xiaoMiRegID", id);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    ApiUrls.addRegIdUrl, params,
                    new ReceiverResponseListener(this), new ReceiverErrorListener(this));
            RequestManager.getInstance(context).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logException(this, null, e);
        }
    }

    /**
     * The app counts as foreground only when the top activity of the most recent running task
     * belongs to this package. An empty task list counts as background.
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return !tasks.isEmpty() && tasks.get(0).topActivity.getPackageName().equals(context.getPackageName());
    }

    /**
     * No notification is posted when buildContentIntent returns null, which happens only for a
     * chat-refresh message while the app is in the foreground.
     */
    private void showNotification(Context context, MiPushMessage message) {
        PendingIntent pd = buildContentIntent(context, message);
        if (pd != null) {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // A fixed ID means each new notification replaces the previous one instead of
            // stacking.
            int id = R.id.notify_id;
            if (notificationBuilder == null) {
                notificationBuilder = new Notification.Builder(context);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                int iconId = R.mipmap.ic_launcher;
                // The launcher icon serves as both the large and the small icon. setLargeIcon
                // needs a Bitmap, hence the cast to BitmapDrawable.
                BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(iconId);
                notificationBuilder.setLargeIcon(drawable.getBitmap());
                notificationBuilder.setSmallIcon(iconId);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setOngoing(false);
            }
            CharSequence title = message.getTitle();
            notificationBuilder.setTicker(title);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentIntent(pd);
            notificationBuilder.setContentText(message
                    .getDescription());
            // Reset on every call because the builder is shared between messages.
            notificationBuilder.setWhen(System.currentTimeMillis());
            notificationManager.notify(id, notificationBuilder.getNotification());
        }
    }

    /**
     * Builds the PendingIntent that the notification opens. Empty content, a JSON error, a missing
     * pushAction or an unmatched pushAction all yield a PendingIntent for a plain empty Intent.
     * Every PendingIntent uses message.hashCode() as its request code with FLAG_UPDATE_CURRENT, so
     * a later one with the same code replaces the extras.
     */
    private PendingIntent buildContentIntent(Context context, MiPushMessage message) {
        PendingIntent pd;
        String content = message.getContent();
        Intent intent = new Intent();
        if (TextUtils.isEmpty(content)) {
            pd = PendingIntent.getActivity(context, message.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // Stays null when "id" is absent or JSON null, and that null is then stored as the
                // extra for cases 1 to 3.
                String id = null;
                if (!jsonObject.isNull("pushAction")) {
                    // A value that cannot be read as an int throws JSONException, which jumps to
                    // the catch below.
                    int pushAction = jsonObject.getInt("pushAction");
                    if (!jsonObject.isNull("id"))
                        id = jsonObject.getString("id");
                    switch (pushAction) {
                        case 0:
                            // Opens the app at its launcher activity rather than at a specific
                            // screen.
                            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 1:
                            intent.setClass(context, ProductActivity.class);
                            intent.putExtra("com.renmevio.haidai.extra.PRODUCT_ID", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 2:
                            // Cases 2 and 3 both open the share-order screen with the parsed id.
                            intent.setClass(context, ShareOrderActivity.class);
                            intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 3:
                            intent.setClass(context, ShareOrderActivity.class);
                            intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID", id);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 4:
                            // Opens settings with an action asking it to check for an update. No
                            // id is passed.
                            intent.setClass(context, SettingActivity.class);
                            intent.setAction("com.renmevio.haidai.action.CHECK_UPDATE");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            break;
                        case 5:
                            // The refresh broadcast goes out whether or not the app is in the
                            // foreground, before deciding how to alert the user.
                            Intent broadcast = new Intent("com.renmevio.haidai.action.REFRESH_MESSAGE");
                            context.sendBroadcast(broadcast);
                            if (isAppInForeground(context)) {
                                if (vibrator == null) {
                                    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                                }
                                long[] pattern = new long[]{100, 200};   // 停止 开启
                                // A repeat index of -1 plays the pattern once: wait 100 ms, then
                                // vibrate for 200 ms.
                                vibrator.vibrate(pattern, -1);
                                // Null tells showNotification to skip the notification, so a
                                // foreground user only feels the vibration.
                                return null;
                            } else {
                                // In the background, the notification opens the chat list with
                                // whichever of id, userID and nickname the JSON holds, plus the
                                // current user's token.
                                intent.setClass(context, DialogListActivity.class);
                                if (!jsonObject.isNull("id"))
                                    intent.putExtra("com.renmevio.haidai.extra.CHAT_ID", jsonObject.getString("id"));
                                if (!jsonObject.isNull("userID"))
                                    intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", jsonObject.getString("userID"));
                                if (!jsonObject.isNull("nickname"))
                                    intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", jsonObject.getString("nickname"));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("com.renmevio.haidai.extra.CHAT_TOKEN", HdApplication.getInstance().getUserData().getToken());
                            }
                            break;
                        case 6:
                            // Returns at once with the empty Intent created above.
                            return PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        case 7:
                            intent = new Intent(context, ActivitiesActivity.class);
                            intent.setAction("com.renmevio.haidai.action.FROM_NOTIFY");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Unlike the other cases, this extra carries the whole JSON content
                            // string rather than a parsed field.
                            intent.putExtra("com.renmevio.haidai.extra.DB_ACTIVITY_ID", content);
                            return PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        case 8:
                            // Opens the web browser screen. No extras are added here.
                            intent = new Intent(context, WebBrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            return PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        default:
                            break;
                    }
                }
                // Reached for cases 0 to 4, for case 5 in the background, and for a missing or
                // unknown pushAction.
                pd = PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (JSONException e) {
                ErrorLogger.logException(this, null, e);
                // The notification still opens after a parse error, using whatever Intent had been
                // set up before the failure.
                pd = PendingIntent.getActivity(context, message.hashCode(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return pd;
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage commandMessage) {
        // Only the first argument is used. For a register command it is the registration ID, and
        // an empty one skips the upload. Every command result is logged, whatever the command.
        String command = commandMessage.getCommand();
        List<String> arguments = commandMessage.getCommandArguments();
        // A null or short argument list yields null instead of an index error.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
                .get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
                .get(1) : null);
        if ("register".equals(command) && !TextUtils.isEmpty(cmdArg1)) {
            registerXiaomiId(context, cmdArg1);
        }
        ErrorLogger.log(this, commandMessage.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Messages with neither a title nor a description are dropped entirely, so even a
        // chat-refresh pushAction sends no broadcast for them.
        if (message != null && (!TextUtils.isEmpty(message.getTitle()) || !TextUtils.isEmpty(message.getDescription()))) {
            showNotification(context.getApplicationContext(), message);
        }
    }
}
