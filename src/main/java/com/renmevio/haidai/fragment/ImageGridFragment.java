/*
 * Image picker grid. onCreateView fits as many fixed-width columns as the screen allows and adds a
 * blank header row. It then builds an ImageGridAdapter from the display options, listener and
 * image list already set. Item clicks go to ImageGridListener as raw grid positions, setImages can
 * swap the list later, and image loading pauses while the grid scrolls or flings.
 */
package com.renmevio.haidai.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.ImageGridAdapter;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.KeyboardUtils;
import com.renmevio.haidai.widget.HeaderGridView;

import java.util.ArrayList;

/**
 * Image picker grid. The display options and listener must be set before onCreateView, because
 * they are passed to the adapter there.
 */
public class ImageGridFragment extends LoadingBaseFragment implements AdapterView.OnItemClickListener {
	private HeaderGridView gridView = null;
	private ImageGridAdapter adapter = null;
	private DisplayImageOptions displayOptions = null;
	private ArrayList images = null;
	private ImageGridListener listener = null;
	
	/**
	 * Factory method, because the display options can't be passed through a fragment argument bundle.
	 */
	public static ImageGridFragment newInstance(DisplayImageOptions displayOptions){
		ImageGridFragment result = new ImageGridFragment();
		result.setDisplayOptions(displayOptions);
		return result;
	}
	
	private void setDisplayOptions(DisplayImageOptions displayOptions){
		this.displayOptions = displayOptions;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_image_grid_layout, null);
		gridView = (HeaderGridView) contentView.findViewById(R.id.gridGallery);
		Resources  res = getResources();
		int width  = res.getDisplayMetrics().widthPixels;
		int padding = KeyboardUtils.dpToPx(6.0F, getActivity());
		int spacing = KeyboardUtils.dpToPx(116.0F, getActivity());
		// The count is the screen width minus a 6 dp margin, divided by a 116 dp slot and rounded
		// down. For example, 1080 px with 18 px and 348 px gives 1062 / 348 = 3 columns.
		int count = (width - padding) / spacing;
		gridView.setNumColumns(count);
		gridView.setVerticalScrollBarEnabled(false);
		View headerView = new View(getActivity());
		int height = KeyboardUtils.dpToPx(82.0F, getActivity());
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		headerView.setLayoutParams(param);
		// Blank 82 dp header, not selectable, so the first row of images starts below it.
		gridView.addHeaderView(headerView, null, false);
		
		adapter = new ImageGridAdapter(getActivity(), displayOptions);
		// The listener and images set before onCreateView reach the adapter here. Later setImages
		// calls go straight to the adapter.
		adapter.setSelectionListener(listener);
		adapter.setImages(images);
		// The two true flags pause image loading during a touch scroll and during a fling.
		com.nostra13.universalimageloader.core.listener.PauseOnScrollListener scroller = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(
				ImageLoaderHelper.getImageLoader(HdApplication.getInstance()), true, true);
		gridView.setOnScrollListener(scroller);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		return contentView;
	}
	
	public void setOnImageClickListener(ImageGridListener listener){
		this.listener = listener;
	}
	
	/**
	 * An earlier, different list is cleared before it is replaced, so callers must not reuse it;
	 * the same list may be passed again after a change.
	 */
	public void setImages(ArrayList images){
		if (this.images != null && this.images != images) {
			this.images.clear();
			this.images = null;
		}
		this.images = images;
		if (adapter != null) {
			adapter.setImages(this.images);
		}
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (listener != null) {
			// The position is passed as received, with no header offset subtracted.
			listener.onImageClick(position);
		}
	}
}
