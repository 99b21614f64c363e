/*
 * Wraps each screen's layout in a RelativeLayout that can also hold an empty view and a loading
 * overlay, and adds status-bar setup, a loading dialog and statistics hooks. Subclasses opt in by
 * overriding hasLoadingView and hasEmptyView. Both setContentView overloads end in the View one,
 * which builds the wrapper and records contentView, emptyView and loadingView. dismissLoadingView
 * later animates those recorded views, and LoadingFadeListener hides the overlay when its
 * animation ends. With the loading overlay enabled, setContentView must run before
 * dismissLoadingView.
 */
package com.renmevio.haidai.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.renmevio.haidai.R;
import com.renmevio.haidai.fragment.LoadingDialogFragment;

public class BaseActivity extends android.support.v4.app.FragmentActivity {

    private View contentView = null;
    /**
     * Package-private so LoadingFadeListener can set it to GONE when the fade-out ends; it stays
     * null unless hasLoadingView returned true during setContentView.
     */
    View loadingView = null;
    private View emptyView = null;
    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private LoadingDialogFragment loadingDialog = null;

    private boolean translucentStatusBar = false;

    /**
     * Hook that runs right after the empty view is inflated and attached, so a subclass can fill
     * in its content.
     */
    protected void onEmptyViewInflated(View emptyView) {}

    /**
     * Off by default. An override should return the same value for the whole activity lifetime,
     * because setContentView and dismissLoadingView each check it on their own.
     */
    protected boolean hasLoadingView() {
        return false;
    }

    private void initStatusBar(Activity owner) {
        // Before KitKat the status bar cannot be made translucent, so the decor view is painted
        // with the main background color instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setBackgroundColor(getResources().getColor(R.color.main_background_color));
            translucentStatusBar = false;
        } else {
            Window window = owner.getWindow();
            // From KitKat on, the window draws under a translucent status bar; isFitsSystemWindows
            // on the wrapper decides whether the content is padded below it.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            translucentStatusBar = true;
        }
    }

    public void dismissLoadingView(boolean useAnim) {
        if (!hasLoadingView()) {
            return;
        }
        // A call after the overlay is already gone does nothing, so repeated dismissals are
        // no-ops.
        if (loadingView.getVisibility() == View.GONE) {
            return;
        }
        if (!useAnim) {
            loadingView.setVisibility(View.GONE);
            return;
        }

        // The overlay fades from opaque to transparent while it grows to three times its size
        // around its center, over 300 ms; the shared AnimationSet gives both parts one
        // interpolator and one duration.
        AlphaAnimation fadeOutAnim = new AlphaAnimation(1, 0);
        ScaleAnimation scaleOutAnim = new ScaleAnimation(1.0f,
                3.0f,
                1.0f,
                3.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        AnimationSet loadingAnim = new AnimationSet(true);
        // The overlay becomes GONE only in onAnimationEnd, so it stays visible for the full 300
        // ms.
        loadingAnim.setAnimationListener(new LoadingFadeListener(this));
        loadingAnim.addAnimation(fadeOutAnim);
        loadingAnim.addAnimation(scaleOutAnim);
        loadingAnim.setDuration(300);
        loadingView.startAnimation(loadingAnim);

        // At the same time the content fades in and grows from 90% to full size about its center,
        // so the two transitions overlap exactly.
        AlphaAnimation fadeInAnim = new AlphaAnimation(0, 1);
        ScaleAnimation scaleInAnim = new ScaleAnimation(0.9f,
                1.0f,
                0.9f,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        AnimationSet contentAnim = new AnimationSet(true);
        contentAnim.addAnimation(fadeInAnim);
        contentAnim.addAnimation(scaleInAnim);
        contentAnim.setDuration(300);
        contentView.startAnimation(contentAnim);
    }

    /**
     * On by default, so every subclass gets the wrapper layout unless it overrides this.
     */
    protected boolean hasEmptyView() {
        return true;
    }

    protected boolean isFitsSystemWindows() {
        return true;
    }

    /**
     * The dialog is shown only when it is not already showing, so back-to-back calls show a single
     * dialog tagged "loading".
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialogFragment();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getFragmentManager(), "loading");
        }
    }

    public void dismissLoadingDialog() {
        // Skipped when the dialog was never created, is already hidden, or the activity is
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so each visible period of the activity is reported.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // 取消通知栏中的通知
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(R.id.notify_id);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent so the View overload can place it inside the wrapper.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null, false);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        // When neither overlay is wanted, the view is set directly and contentView stays null.
        if (!hasLoadingView() && !hasEmptyView()) {
            super.setContentView(view);
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_load_base,
                null,
                false);
        relativeLayout.setFitsSystemWindows(isFitsSystemWindows());

        RelativeLayout.LayoutParams params;
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        // Index 0 puts the content at the bottom of the stack; the empty view and then the loading
        // view are added after it, so the loading overlay draws above both.
        relativeLayout.addView(view, 0);
        contentView = view;

        if (hasEmptyView()) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null, false);
            relativeLayout.addView(emptyView, params);
            onEmptyViewInflated(emptyView);
        }
        if (hasLoadingView()) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading, null, false);
            relativeLayout.addView(loadingView, params);
        }
        super.setContentView(relativeLayout);
    }

}
