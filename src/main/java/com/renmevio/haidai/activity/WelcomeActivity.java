/*
 * First-run screen that pages through four welcome images with a circle indicator, while a
 * background thread started in onCreate runs a startup task. showFeatureIntro stores false for the
 * intro setting and fades the pager in over 300 ms. backBlocked decides whether Back is swallowed.
 * The welcome page change listener is attached to the indicator.
 */
package com.renmevio.haidai.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.ImagePagerAdapter;
import com.renmevio.haidai.data.SettingsPrefs;
import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity extends Activity {
    ViewPager viewPager;
    /**
     * Package-visible flag; while it is false, onKeyDown consumes Back so the screen cannot be
     * left.
     */
    boolean backBlocked=false;
    //记录引导状态 并淡入引导页面
    final void showFeatureIntro() {
        SettingsPrefs.setShowFeatureIntro(getApplicationContext(), false);
        ObjectAnimator anim = ObjectAnimator.ofFloat(viewPager, View.ALPHA, 0f, 1f);
        anim.setDuration(300);

        anim.start();
    }
    //创建 欢迎界面 和 引导页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //图片设置
        viewPager = (ViewPager) findViewById(R.id.viewPager_welcome);
        int[] welcomeImages = new int[]{R.drawable.image_welcome1, R.drawable.image_welcome2
                , R.drawable.image_welcome3,R.drawable.image_welcome4};
        viewPager.setAdapter(new ImagePagerAdapter(welcomeImages));
        //页面助手设置
        CirclePageIndicator pageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator_welcome);
        pageIndicator.setViewPager(viewPager);
        //分页指示器设置
        pageIndicator.setOnPageChangeListener(new WelcomePageChangeListener(this));

        // The startup task runs off the main thread, so the welcome pages stay responsive while it
        // works.
        new Thread(new WelcomeStartupTask(this)).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true swallows Back; any other key, or Back once backBlocked is true, gets the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backBlocked) {

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
