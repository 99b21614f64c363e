package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.SettingsPrefs;

/**
 * Settings: push on/off, check for updates and the entry to feedback. A push with CHECK_UPDATE
 * opens this screen and runs the check at once.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Opens the app's page in an installed app store, which offers the newer version.
     */
    private void checkUpdate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // resolveActivity returns null when nothing can handle the intent. Checking first avoids
        // ActivityNotFoundException from startActivity.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.no_match_app_tips, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.textView_check_update:
                checkUpdate();
                break;
            case R.id.textView_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.setting);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_setting);
        CompoundButton pushSwitch = (CompoundButton) findViewById(R.id.switch_push);
        // The state is set before the listener, so showing it registers nothing.
        pushSwitch.setChecked(SettingsPrefs.isPushEnabled(this));
        pushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));
        findViewById(R.id.textView_check_update).setOnClickListener(this);
        findViewById(R.id.textView_feedback).setOnClickListener(this);
        // Runs after the views are set up, so the check behaves like a tap. Any other action, or
        // none, just shows the settings.
        if ("com.renmevio.haidai.action.CHECK_UPDATE".equals(getIntent().getAction())) {
            checkUpdate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
