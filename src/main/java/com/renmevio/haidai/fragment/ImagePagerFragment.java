/*
 * Shows a swipeable pager of images passed in the fragment arguments, and lets the user toggle
 * each image's selection from a single always-shown menu item. onCreateView reads the arguments
 * into imageList, which ImagePagerAdapter reads on every call. The menu icon follows the current
 * page's selected flag on page changes, on menu creation and on each adapter refresh. Toggling
 * asks the ImageFilter given to setSelectionListener to reject or accept the image, so the filter
 * must be set before the item is tapped. The shared image loader is paused while the pager moves.
 */
package com.renmevio.haidai.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
public class ImagePagerFragment extends LoadingBaseFragment implements ViewPager.OnPageChangeListener {
	/**
	 * Package-private so the adapter can read it. It holds ImageBean items and is replaced by
	 * onCreateView or setDatas.
	 */
	ArrayList imageList = null;
	private ImagePagerAdapter pagerAdapter = null;
	
	/**
	 * Set once by newInstance and passed by the adapter to the loader for every page.
	 */
	DisplayImageOptions displayOptions = null;
	private ViewPager viewPager = null;

	private ImageFilter selectionListener = null;
	private boolean showAllImages = false;
	private MenuItem checkMenuItem = null;

	public static ImagePagerFragment newInstance(DisplayImageOptions options) {
		ImagePagerFragment fragment = new ImagePagerFragment();  // 图片详情Fragment
		fragment.setDisplayOptions(options);  // 设置显示图片时的设置
		return fragment;
	}

	/**
	 * Picks the checked or unchecked icon from the selected flag of the image at the pager's
	 * current index. imageList, viewPager and checkMenuItem must already be set.
	 */
	void updateCheckIcon() {
		if (((ImageBean) imageList.get(viewPager.getCurrentItem())).isSelected()) {
			checkMenuItem.setIcon(R.drawable.image_check1);
		} else {
			checkMenuItem.setIcon(R.drawable.image_check2);
		}
	}

	private void setDisplayOptions(DisplayImageOptions options) {
		displayOptions = options;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewPager = new ViewPager(getActivity());
		// datas is the list of ImageBean items. When all is true, deselected images stay in the
		// pager. position is the index the pager opens on.
		imageList = getArguments().getParcelableArrayList("datas");  // 图片集合列表
		showAllImages = getArguments().getBoolean("all");
		int start = getArguments().getInt("position");  // 定位到当前所点击条目的序号  position
		pagerAdapter = new ImagePagerAdapter(this);

		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(start, true);
		viewPager.setOnPageChangeListener(this);

		setHasOptionsMenu(true);  // 菜单栏(点打勾的那张图)

		return viewPager;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// ignored
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds one item with id 0 and an empty title, so only its icon shows. The icon is set at
		// once for the opening page.
		checkMenuItem = menu.add(0, 0, 1, "");
		checkMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		updateCheckIcon();
	}

	public void setSelectionListener(ImageFilter filter) {
		selectionListener = filter;
	}
	
	public void setDatas(ArrayList imageList){
		// The old list is emptied in place before the new one is taken. The adapter is told only
		// once onCreateView has created it.
		if(this.imageList!=null){
			this.imageList.clear();
			this.imageList = null;
		}
		this.imageList = imageList;
		if(pagerAdapter != null)
			pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A selected image is shown unchecked only when the filter's isRejected returns true. An
		// unselected one is shown checked only when isAccepted returns true. Every tap returns
		// true, since this fragment adds only one item.
		ImageBean imageInfo = (ImageBean) imageList.get(viewPager.getCurrentItem());
		if (imageInfo.isSelected()) {
			if (selectionListener.isRejected(imageInfo)) {
				item.setIcon(R.drawable.image_check2);
				// When not showing all images, a deselected image leaves the pager, and an empty
				// list ends this screen through getFragmentManager().popBackStack().
				if (!showAllImages) {
					imageList.remove(imageInfo);
					if (imageList.size() <= 0) {
						getFragmentManager().popBackStack();
					} else {
						// Views are cleared before the refresh because the adapter returns POSITION_NONE
						// for every page, forcing them all to be rebuilt.
						viewPager.removeAllViews();
						pagerAdapter.notifyDataSetChanged();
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
	public void onPageSelected(int position) {
		updateCheckIcon();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Dragging or settling pauses the shared image loader, and a return to idle resumes it, so
		// image loads wait until the pager comes to rest.
		if (state != ViewPager.SCROLL_STATE_IDLE) {
			ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).pause();
		} else {
			ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).resume();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
