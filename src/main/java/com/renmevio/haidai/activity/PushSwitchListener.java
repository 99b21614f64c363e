/*
 * Turns MiPush registration on or off from a settings switch and stores the chosen state, so the
 * saved preference follows each toggle.
 */
package com.renmevio.haidai.activity;

import android.widget.CompoundButton;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.data.SettingsPrefs;
import com.xiaomi.mipush.sdk.MiPushClient;

class PushSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    PushSwitchListener(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked) {
        if (isChecked) {
            MiPushClient.registerPush(this.activity.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        } else {
            MiPushClient.unregisterPush(this.activity.getApplicationContext());
        }

        // Written after the push call for both switch states, so it records what the user chose,
        // not whether registration succeeded.
        SettingsPrefs.setPushEnabled(HdApplication.getInstance(), isChecked);
    }

}
