/*
 * Reads and writes app settings in the private SharedPreferences file named setting: whether push
 * messages are received, whether the feature introduction is shown, and two pause timestamps. Each
 * setter commits synchronously and returns whether the write succeeded. Each getter supplies its
 * own default when the key was never written.
 */
package com.renmevio.haidai.data;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SettingsPrefs {

    public static boolean setPushEnabled(Context ctx, boolean enabled) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("receive_push_message", enabled);
        // commit blocks until the write finishes, unlike apply, so the returned boolean reflects
        // the outcome.
        return editor.commit();
    }

    public static boolean isPushEnabled(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Push stays enabled until false is stored.
        return settings.getBoolean("receive_push_message", true);
    }

    public static boolean setShowFeatureIntro(Context ctx, boolean show) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("show_feature_introduction", show);
        return editor.commit();
    }

    /**
     * Defaults to true when never stored, so shouldShowFeatureIntro is true on first run unless
     * something writes false first.
     */
    public static boolean shouldShowFeatureIntro(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return settings.getBoolean("show_feature_introduction", true);
    }

    public static boolean setCarryPauseTime(Context ctx, long time) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("carry_pause_time", time);
        return editor.commit();
    }

    public static long getCarryPauseTime(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The default is the current time, so an unset pause time reads as now and gives a
        // different value on every call.
        return settings.getLong("carry_pause_time", System.currentTimeMillis());
    }

    public static boolean setRecommendPauseTime(Context ctx, long time) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("recommend_pause_time", time);
        return editor.commit();
    }

    public static long getRecommendPauseTime(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Same current-time default as getCarryPauseTime.
        return settings.getLong("recommend_pause_time", System.currentTimeMillis());
    }

}
