package com.renmevio.haidai.activity;

/**
 * Runs finishWelcome on the UI thread for the startup task.
 */
class WelcomeRedirectTask implements java.lang.Runnable {

    final WelcomeStartupTask startupTask;

    WelcomeRedirectTask(WelcomeStartupTask startupTask) {
        this.startupTask = startupTask;
    }

    public void run() {
        startupTask.activity.finishWelcome();
    }
}
