package com.renmevio.haidai.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.dg;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.e.a.b.d_2;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.data.ImageFilter;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.model.ImageBean;

import java.util.ArrayList;

/**
 * 
 *  图片详情
 *
 */
public class ImagePagerFragment extends LoadingBaseFragment implements dg {
	/**
	 * Holds ImageBean items; the adapter reads it directly, and it may shrink as images are
	 * deselected.
	 */
	ArrayList imageList = null;
	private ImagePagerAdapter pagerAdapter = null;
	
	d_2 displayOptions = null;
	private ViewPager viewPager = null;

	private ImageFilter selectionListener = null;
	private boolean showAllImages = false;
	private MenuItem checkMenuItem = null;

	public static ImagePagerFragment newInstance(d_2 options) {
		ImagePagerFragment fragment = new ImagePagerFragment();  // 图片详情Fragment
		fragment.setDisplayOptions(options);  // 设置显示图片时的设置
		return fragment;
	}

	/**
	 * Requires imageList, viewPager and checkMenuItem to be set; otherwise it throws.
	 */
	void updateCheckIcon() {
		if (((ImageBean) imageList.get(viewPager.getCurrentItem())).isSelected()) {
			checkMenuItem.setIcon(R.drawable.image_check1);
		} else {
			checkMenuItem.setIcon(R.drawable.image_check2);
		}
	}

	private void setDisplayOptions(d_2 options) {
		displayOptions = options;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(i());
		// Pages come from the "datas", "all" and "position" arguments.
		imageList = h().getParcelableArrayList("datas");  // 图片集合列表
		showAllImages = h().getBoolean("all");
		int start = h().getInt("position");  // 定位到当前所点击条目的序号  position
		pagerAdapter = new ImagePagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);
		// Jumps to the tapped image; the second argument requests a smooth scroll.
		viewPager.a(start, true);
		viewPager.setOnPageChangeListener(this);

		// Turns on the options menu so the check item is created.
		d(true);  // 菜单栏(点打勾的那张图)

		return viewPager;
	}

	@Override
	public void a(int position, float positionOffset, int positionOffsetPixels) {
		// ignored
	}

	@Override
	public void a(Menu menu, MenuInflater inflater) {
		// The check item has no title; only its icon shows the selection state.
		checkMenuItem = menu.add(0, 0, 1, "");
		checkMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		updateCheckIcon();
	}

	public void setSelectionListener(ImageFilter filter) {
		selectionListener = filter;
	}
	
	/**
	 * Clears the old list before dropping it, so a caller that still holds that list sees it
	 * emptied.
	 */
	public void setDatas(ArrayList imageList){
		if(this.imageList!=null){
			this.imageList.clear();
			this.imageList = null;
		}
		this.imageList = imageList;
		if(pagerAdapter != null)
			pagerAdapter.c();
	}

	@Override
	public boolean a(MenuItem item) {
		// Toggles the current image; the listener may refuse either change, leaving the icon as it
		// was.
		ImageBean imageInfo = (ImageBean) imageList.get(viewPager.getCurrentItem());
		if (imageInfo.isSelected()) {
			if (selectionListener.isRejected(imageInfo)) {
				item.setIcon(R.drawable.image_check2);
				// When not showing all images, a deselected image leaves the pager, and an empty
				// list ends this screen through k().c().
				if (!showAllImages) {
					imageList.remove(imageInfo);
					if (imageList.size() <= 0) {
						k().c();
					} else {
						// Views are cleared before the refresh because the adapter returns -2 for
						// every page, forcing them all to be rebuilt.
						viewPager.removeAllViews();
						pagerAdapter.c();
					}
				}
			}
		} else {
			if (selectionListener.isAccepted(imageInfo)) {
				item.setIcon(R.drawable.image_check1);
			}
		}
		return true;
	}

	@Override
	public void a_(int position) {
		updateCheckIcon();
	}

	@Override
	public void b(int state) {
		// Loading pauses while the pager moves and resumes once it is idle.
		if (state != ViewPager.SCROLL_STATE_IDLE) {
			ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).c();
		} else {
			ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).d();
		}
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
	}
}
