/*
 * Waits for the application's data to load, checking every 200 ms. It then either posts
 * WelcomeIntroTask to the UI thread, when the settings ask for the feature intro, or opens
 * MainActivity and finishes. After either choice it sets backBlocked.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.data.SettingsPrefs;
import com.renmevio.haidai.log.ErrorLogger;

class WelcomeStartupTask implements java.lang.Runnable {

    final WelcomeActivity activity;

    WelcomeStartupTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // 阻塞等待数据加载
        while (!HdApplication.getInstance().isDataLoaded()) {
            try {
                // An interrupt is only logged; the loop keeps polling until isDataLoaded returns
                // true.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        // 根据用户当前设置，跳转到第一个页面或功能特性介绍
        if (SettingsPrefs.shouldShowFeatureIntro(activity.getApplicationContext())) {
            activity.runOnUiThread(new WelcomeIntroTask(this));
        } else {
            Intent intent = new Intent(activity.getApplicationContext(), MainActivity.class);
            activity.startActivity(intent);
            // 关闭当前Activity
            activity.finish();
        }

        activity.backBlocked = true;
    }
}
