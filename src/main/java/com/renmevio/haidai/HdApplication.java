/*
 * Application entry point that keeps a static instance and the app-wide user configuration. In the
 * main process only, onCreate starts a user-data request, schedules a daily broadcast to
 * RefreshUserDataReceiver and may register for push. The request's listeners fill appConfig and
 * set dataLoaded, so getAppConfig returns null until one of them has run.
 */
package com.renmevio.haidai;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.SettingsPrefs;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.model.AppConfig;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.receiver.RefreshUserDataReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class HdApplication extends Application {

	/**
	 * Set in onCreate; null before the application has been created.
	 */
	private static HdApplication instance = null;
    public static HdApplication getInstance() {
        return instance;
    }

    /**
     * Matches the current pid against the running processes and also requires the process name to
     * equal the package name, so the app's secondary processes get false.
     */
    private boolean isMainProcess() {
        final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        final String mainProcessName = getPackageName();
        final int pid = Process.myPid();
        boolean isMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == pid && mainProcessName.equals(info.processName)) {
                isMainProcess = true;
                break;
            }

        }
        return isMainProcess;
    }

    private void scheduleRefreshAlarm() {
        // The data is fetched once right away; the alarm below only covers later refreshes.
        requestUserInfo();
        final Intent intent = new Intent(this, RefreshUserDataReceiver.class);
        final PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancelling the same PendingIntent (same intent, request code 0) first means repeated
        // launches keep one daily alarm rather than stacking several.
        am.cancel(pi);
        // The first broadcast comes one day from now and then roughly daily; inexact timing lets
        // the system batch it, and RTC_WAKEUP wakes the device for it.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }

    AppConfig appConfig;
    public AppConfig getAppConfig() {
        return appConfig;
    }

    public UserInfo getUserData() {
        // Before either listener has run, appConfig is null and the user is read from the stored
        // session instead.
        if (appConfig == null) {
            return UserSession.loadUser(this);
        } else {
            return appConfig.getUserInfo();
        }
    }

    //请求数据接口
    public void requestUserInfo() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, ApiUrls.dataListUrl, (org.json.JSONObject) null, new UserInfoListener(this), new UserInfoErrorListener(this));
        RequestManager.getInstance(this).addRequestWithOptions(request, true, true);
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    boolean dataLoaded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        HdApplication.instance = this;

        if (isMainProcess()) {
            //Main process
            scheduleRefreshAlarm();
            if (UserSession.requireLoginByResId(0) && SettingsPrefs.isPushEnabled(this)) {
                MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        }
    }
}
