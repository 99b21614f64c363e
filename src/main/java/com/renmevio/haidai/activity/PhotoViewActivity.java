/*
 * Shows a full-screen pager over a list of photo paths passed in the launching intent, starting at
 * a given index, with a one-based "n of total" counter kept in step with the selected page. One
 * action button either deletes the current photo, when the intent action is EDIT_PHOTO, or saves
 * it through SaveImageTask. Deletions change photoPaths in place, and finish hands that list back
 * as the result only if something was deleted.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmevio.haidai.R;

import java.util.ArrayList;

public class PhotoViewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private ViewPager viewPager = null;
	
	/**
	 * Read from the launching intent in onCreate; deleteCurrentPhoto removes entries from it and
	 * finish returns it.
	 */
	ArrayList<String> photoPaths = null;
	private int currentItem = 0;
	private PhotoPagerAdapter photoAdapter = null;
	
	private TextView indexTextView;
	private ImageView actionButton;
	
	/**
	 * Set only by deleteCurrentPhoto; finish uses it to choose between RESULT_OK with the list and
	 * RESULT_CANCELED.
	 */
	private boolean edited = false;
	
	// image loader
	DisplayImageOptions displayOptions = null;
	
	/**
	 * Caches in memory and on disk, shows default_photo while loading and on failure, honours EXIF
	 * orientation, and decodes as RGB_565 (2 bytes per pixel instead of 4) with power-free integer
	 * subsampling to keep large photos small in memory.
	 */
	private void initDisplayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.showImageOnLoading(R.drawable.default_photo);
		builder.showImageOnFail(R.drawable.default_photo);
		builder.considerExifParams(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
		displayOptions = builder.build();
	}
	
	/**
	 * Removes the page the pager is on; if that empties the list the activity finishes, otherwise
	 * all page views are dropped and the adapter is notified so pages are rebuilt, then the
	 * counter is redrawn. E.g. three photos, delete at index 2: two remain and the counter reads
	 * the new current position plus one "of 2".
	 */
	private void deleteCurrentPhoto() {
		// delete current photo
		edited = true;
		// edited is already true here, so even an emptied list is returned with RESULT_OK.
		photoPaths.remove(viewPager.getCurrentItem());
		if (photoPaths.size() <= 0) {
			finish();
		} else {
			viewPager.removeAllViews();
			photoAdapter.notifyDataSetChanged();
			indexTextView.setText(getString(R.string.view_large_photo_format, viewPager.getCurrentItem() + 1, photoPaths.size()));
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		indexTextView.setText(getString(R.string.view_large_photo_format, position + 1, photoPaths.size()));
	}
	
	/**
	 * A result is always set; the path list is attached only after a deletion.
	 */
	@Override
	public void finish() {
		Intent intent = new Intent();
		if (edited) {
			intent.putStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS", photoPaths);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED, intent);
		}
		super.finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_action:
			// The same action check in onCreate picks the delete or download icon, so the icon
			// always matches what a tap does.
			if ("com.renmevio.haidai.action.EDIT_PHOTO".equals(getIntent().getAction())) {
				// delete current photo
				deleteCurrentPhoto();
			} else {
				// download
				new SaveImageTask(this).execute(photoPaths.get(viewPager.getCurrentItem()));
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager_photo);
		viewPager.setOnPageChangeListener(this);
		
		// The launching intent must carry this extra: a missing list gives null and the size()
		// call below would throw.
		photoPaths = getIntent().getStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS");
		
		photoAdapter = new PhotoPagerAdapter(this);
		viewPager.setAdapter(photoAdapter);
		currentItem = getIntent().getIntExtra("com.renmevio.haidai.extra.CURRENT_ITEM", 0);
		
		indexTextView = (TextView) findViewById(R.id.textView_index);
		// The counter is written before setCurrentItem, so it is correct even when the start index
		// is 0 and no page-selected callback follows.
		indexTextView.setText(getString(R.string.view_large_photo_format, currentItem + 1, photoPaths.size()));
		
		viewPager.setCurrentItem(currentItem);
		
		actionButton = (ImageView) findViewById(R.id.imageView_action);
		actionButton.setOnClickListener(this);
		if ("com.renmevio.haidai.action.EDIT_PHOTO".equals(getIntent().getAction())) {
			actionButton.setImageResource(R.drawable.image_delete_drawable);
		} else {
			actionButton.setImageResource(R.drawable.image_download_drawable);
		}
		
		initDisplayOptions();
	}
}
