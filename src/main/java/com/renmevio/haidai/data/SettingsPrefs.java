package com.renmevio.haidai.data;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SettingsPrefs {

    /**
     * commit writes synchronously and returns whether the write succeeded. Keep it off the main
     * thread if this becomes slow.
     */
    public static boolean setPushEnabled(Context ctx, boolean enabled) {
        boolean result = false;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("receive_push_message", enabled);
        result = editor.commit();
        return result;
    }

    /**
     * Push is on by default until the user turns it off.
     */
    public static boolean isPushEnabled(Context ctx) {
        boolean result = true;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        result = settings.getBoolean("receive_push_message", true);
        return result;
    }

    public static boolean setFeatureIntroShown(Context ctx, boolean shown) {
        boolean result = false;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("show_feature_introduction", shown);
        result = editor.commit();
        return result;
    }

    /**
     * Defaults to true when never stored, so isFeatureIntroShown is true on first run unless
     * something writes false first.
     */
    public static boolean isFeatureIntroShown(Context ctx) {
        boolean result = false;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        result = settings.getBoolean("show_feature_introduction", true);
        return result;
    }

    public static boolean setCarryPauseTime(Context ctx, long time) {
        boolean result = false;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("carry_pause_time", time);
        result = editor.commit();
        return result;
    }

    /**
     * With nothing stored, returns the current time, so the elapsed pause starts at zero.
     */
    public static long getCarryPauseTime(Context ctx) {
        long pauseTime = 0L;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        pauseTime = settings.getLong("carry_pause_time", System.currentTimeMillis());
        return pauseTime;
    }

    public static boolean setRecommendPauseTime(Context ctx, long time) {
        boolean result = false;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("recommend_pause_time", time);
        result = editor.commit();
        return result;
    }

    /**
     * Same rule as the carry pause: the current time is the default.
     */
    public static long getRecommendPauseTime(Context ctx) {
        long pauseTime = 0L;
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        pauseTime = settings.getLong("recommend_pause_time", System.currentTimeMillis());
        return pauseTime;
    }

}
