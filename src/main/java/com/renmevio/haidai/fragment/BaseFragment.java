/*
 * Lets fragments show or hide the loading dialog owned by their host activity. Both helpers do
 * nothing when the fragment has no activity or the activity is finishing; otherwise they cast the
 * host to BaseActivity, so any other host type throws ClassCastException.
 */
package com.renmevio.haidai.fragment;

import android.app.Activity;

import com.renmevio.haidai.activity.BaseActivity;

/**
 * <p>
 * 继承android.support.v4.app.DialogFragment，增加显示和隐藏加载提示
 */
public class BaseFragment extends android.support.v4.app.DialogFragment {
    /**
     * 显示正在加载的提示对话框
     */
    protected void showLoading() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    /**
     * 隐藏正在加载的提示对话框
     */
    public void hideLoading() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            ((BaseActivity) activity).dismissLoadingDialog();
        }
    }

}
