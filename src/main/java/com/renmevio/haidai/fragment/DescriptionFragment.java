/*
 * Holds the second publish step's inputs and photo list, which PublishActivity reads through the
 * getters. In edit mode, onCreateView fills the fields and photos from the activity's edit data.
 * The add tile and photo taps come in through ImagePlusListener and open GalleryActivity (request
 * 1) or PhotoViewActivity (request 2). onActivityResult merges the path lists those screens return
 * into photos, and showPhotos then rebuilds the thumbnails from that list.
 */
package com.renmevio.haidai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.GalleryActivity;
import com.renmevio.haidai.activity.PhotoViewActivity;
import com.renmevio.haidai.activity.PublishActivity;
import com.renmevio.haidai.widget.ImagePlusListener;
import com.renmevio.haidai.widget.ImagePlusView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Step 2 of PublishActivity: description, origin and up to 4 photos (local paths, or the edited
 * request's URLs), picked in the gallery and deleted in the photo viewer.
 */
public class DescriptionFragment extends Fragment implements ImagePlusListener {
	private EditText descriptionInput;
	private EditText originInput;
	private ImagePlusView thumbnailView;
	/**
	 * Entries are network URLs or local file paths. The same list object is handed out by
	 * getPhotos and put into the viewer's intent.
	 */
	private ArrayList<String> photos = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_description, container, false);
		descriptionInput = (EditText) view.findViewById(R.id.editText_description);
		originInput = (EditText) view.findViewById(R.id.editText_origin);
		thumbnailView = (ImagePlusView) view.findViewById(R.id.imagePlusView_thumbnail);
		thumbnailView.setImagePlusListener(this);
		// Edit mode is read from the host's intent action, and the host is cast to
		// PublishActivity, so this fragment only works inside that activity.
		if ("com.renmevio.haidai.action.EDIT_BUY".equals(getActivity().getIntent().getAction())) {
			JSONObject editData = ((PublishActivity) getActivity()).getEditData();
			if (editData != null) {
				descriptionInput.setText(editData.optString("description"));
				originInput.setText(editData.optString("origin"));
				JSONArray photoList = editData.optJSONArray("photoList");
				// A missing photoList leaves photos empty; optString turns each entry into text.
				for (int i = 0; photoList != null && i < photoList.length(); i++) {
					photos.add(photoList.optString(i));
				}
				showPhotos();
			}
		}
		return view;
	}

	private void showPhotos() {
		thumbnailView.clearImages();
		for (String photo : photos) {
			thumbnailView.addImage(URLUtil.isNetworkUrl(photo) ? photo : "file:///" + photo);
		}
	}

	@Override
	public void onAddPhotoRequested() {
		Intent intent = new Intent(getActivity(), GalleryActivity.class);
		// The gallery may return only as many photos as keep the total at 4; with 1 photo already
		// chosen the limit is 3.
		intent.putExtra("com.renmevio.daishou.extra.PHOTO_LIMIT", 4 - photos.size());
		startActivityForResult(intent, 1);
	}

	@Override
	public void onPhotoClick(int position) {
		Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
		intent.setAction("com.renmevio.haidai.action.EDIT_PHOTO");
		// The viewer's edited list comes back under this same key with request code 2.
		intent.putStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS", photos);
		intent.putExtra("com.renmevio.haidai.extra.CURRENT_ITEM", position);
		startActivityForResult(intent, 2);
	}

	/** 1: photos picked in the gallery are added; 2: the viewer's list replaces the photos. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave photos untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				photos.clear();
			}
			photos.addAll(data.getStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS"));
			showPhotos();
		}
	}

	/** The description may stay empty; the origin may not. */
	public boolean isInputValid() {
		if (TextUtils.isEmpty(originInput.getText())) {
			// Focus moves to the empty field and its error text shows there, so the user sees what
			// blocks the step.
			originInput.requestFocus();
			originInput.setError(getString(R.string.origin_empty_tips));
			return false;
		}
		return true;
	}

	public ArrayList<String> getPhotos() {
		// Returns the live list, not a copy, so a caller's changes show up here.
		return photos;
	}

	public String getDescription() {
		return descriptionInput.getText().toString();
	}

	public String getOrigin() {
		return originInput.getText().toString();
	}
}
