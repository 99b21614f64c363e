package com.renmevio.haidai.activity;

/**
 * Runs showFeatureIntro on the UI thread for the startup task.
 */
class WelcomeIntroTask implements java.lang.Runnable {

    final WelcomeStartupTask startupTask;

    WelcomeIntroTask(WelcomeStartupTask startupTask) {
        this.startupTask = startupTask;
    }

    public void run() {
        // The activity is read through the startup task when this runs, not when it is created.
        startupTask.activity.showFeatureIntro();
    }
}
