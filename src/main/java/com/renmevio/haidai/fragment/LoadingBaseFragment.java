/*
 * Fragment base that stacks the subclass content, an optional empty view and an optional loading
 * view in one RelativeLayout, then toggles and animates them. createLayout builds the stack, and
 * showLoading, hideLoading, showEmpty and hideEmpty switch the layers. Subclasses opt out of
 * layers through shouldShowLoading and shouldShowEmpty, and restyle the empty view through
 * styleEmptyView. attachTo and detachFrom show and hide the fragment in a transaction instead of
 * adding or removing it, so its view stays.
 */
package com.renmevio.haidai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.BaseActivity;

public class LoadingBaseFragment extends Fragment {
	private View contentView = null;//加载完成后显示的内容布局。
	/**
	 * Package-private so LoadingAnimationListener can set it to GONE when the fade-out ends.
	 */
	View loadingView = null;
	
	private View emptyView = null;
	
	public void showEmpty(){
		if (emptyView != null) {
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideEmpty(){
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}
	}
	
	protected boolean shouldShowLoading(){
		return true;
	}
	
	protected boolean shouldShowEmpty(){
		return true;
	}
	
	/**
	 * Both activity loading helpers need the host to be a BaseActivity. They skip a missing or
	 * finishing activity.
	 */
	protected void startActivityLoading(){
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			((BaseActivity) activity).showLoadingDialog();
		}
	}
	
	protected void stopActivityLoading(){
		Activity activity = getActivity();
		if (activity != null && !activity.isFinishing()) {
			((BaseActivity) activity).dismissLoadingDialog();
		}
	}
	
	/**
	 * Must be called from onCreateView; it sets contentView, which hideLoading and showLoading
	 * require. Content goes in at index 0 so the empty and loading views cover it.
	 */
	public View createLayout(LayoutInflater inflater, ViewGroup container, View contentView){
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.activity_load_base, container, false);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		contentView.setLayoutParams(param);
		layout.addView(contentView, 0);
		this.contentView = contentView;
		if (shouldShowEmpty()) {
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			emptyView = inflater.inflate(R.layout.layout_empty, container, false);
			// The hook runs before the empty view is added; CarrierListFragment sets its
			// background here.
			styleEmptyView(emptyView);
			// Added after the content and before the loading view, so loading covers empty and
			// empty covers the content.
			layout.addView(emptyView, param);
		}
		if (shouldShowLoading()) {
			param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			loadingView = inflater.inflate(R.layout.layout_loading, container, false);
			layout.addView(loadingView, param);
		}
		return layout;
	}
	
	public void attachTo(FragmentTransaction transaction){
		transaction.show(this);
	}
	
	protected void styleEmptyView(View emptyView){
		
	}
	
	public void hideLoading(boolean animate){
		if (contentView != null && loadingView != null) {
			// If the view is already hidden or was never created, there is nothing to animate.
			if (loadingView.getVisibility() == View.GONE) {
				return;
			}
		} else {
			return;
		}
		if (!animate) {
			loadingView.setVisibility(View.GONE);
			return;
		}
		//hideloading动画
		AlphaAnimation outAlpha = new AlphaAnimation(1f, 0f);//加载图淡出的透明度动画
		ScaleAnimation outSize = new ScaleAnimation(1f, 3f, 1f, 3f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);//加载图放大动画
		// True makes both animations share the set's interpolator. The loading view fades out
		// while growing to 3x about its center over 300 ms.
		AnimationSet outSet = new AnimationSet(true);
		outSet.setAnimationListener(new LoadingAnimationListener(this));
		outSet.addAnimation(outAlpha);
		outSet.addAnimation(outSize);
		outSet.setDuration(300);
		// The view stays visible until LoadingAnimationListener sets it to GONE at the end.
		loadingView.startAnimation(outSet);
		
		//显示contentView
		AlphaAnimation alpha = new AlphaAnimation(0f, 1f);//内容淡入的透明度动画
		ScaleAnimation size = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);//内容放大动画
		AnimationSet animSet = new AnimationSet(true);
		animSet.addAnimation(alpha);
		animSet.addAnimation(size);
		animSet.setDuration(300);
		// The content fades in while growing from 90% to full size over the same 300 ms.
		contentView.startAnimation(animSet);
	}
	
	public void showLoading(){
		if (contentView != null && loadingView != null) {
			// The empty view is hidden so the loading view shows alone.
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	public void detachFrom(FragmentTransaction transaction){
		transaction.hide(this);
	}
	
	/**
	 * Empty hook taking a saved state bundle, for subclasses to override.
	 */
	public void onPrepare(Bundle savedInstance){
	}
}
