/*
 * Guides the user through a three-step form for a buy request. Each step is checked before moving
 * on; at the end any local photos are uploaded and the collected fields are posted to create a new
 * order or update an existing one. The prev and next buttons move a step counter, and showStep
 * uses it to pick which of three lazily created fragments to display, while a progress bar and a
 * button padding animate alongside. On the last step uploadPhotos starts a polling thread, which
 * posts onPhotosUploaded to the UI thread; that joins the URLs into photoUrls and calls
 * submitPublish. The intent action selects edit mode and supplies editData, whose id becomes
 * orderID in the update request.
 */
package com.renmevio.haidai.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.fragment.DescriptionFragment;
import com.renmevio.haidai.fragment.ItemInfoFragment;
import com.renmevio.haidai.fragment.PriceFragment;
import com.renmevio.haidai.data.PhotoUploader;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.UploadException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends BaseActivity implements View.OnClickListener {
	private int step = 1; // 1-关于商品, 2-详细描述, 3-关于价格
	private ItemInfoFragment infoFragment;
	private DescriptionFragment descriptionFragment;
	private PriceFragment priceFragment;
	TextView prevButton;
	private TextView nextButton;
	ProgressBar progressBar;
	private DisplayImageOptions options;
	ImageView tipsImage;

	/**
	 * Parsed from the BUY_DATA extra in onCreate only when the intent action is EDIT_BUY; in any
	 * other case, or when parsing fails, it stays null.
	 */
	private JSONObject editData;

	/**
	 * 已上传图片的地址，以分号分隔
	 */
	private String photoUrls;

	private void setupActionBar() {
		android.app.ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.close);
		actionBar.setIcon(R.drawable.empty_icon);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Lowers the step before showing it; on step 1 there is no step before, so nothing moves. Going
	 * back to step 1 reverses the arrow padding that was added when leaving step 1.
	 */
	private void goPrevious() {
		if (step <= 1) {
			return;
		}
		step--;

		if (step == 1) {
			animateArrowHide();
		}
		// The bar is animated to 50 on every backward move, whichever step is reached.
		animateProgress(50);

		showStep(
				step,
				true,
				R.anim.activity_close_scale_enter_animation,
				R.anim.activity_close_scale_out_animation);
	}

	/**
	 * Advances only when the current fragment reports valid input, taking the bar to 67 for step 2
	 * and 100 for step 3. On step 3 a valid price form starts the photo upload instead, and the
	 * publish chain continues from there.
	 */
	private void goNext() {
		if (step < 3) {
			if (step == 1) {
				if (infoFragment.isInputValid()) {
					step++;
					// Leaving step 1 slides in 11 px of left padding on the previous button, which
					// goPrevious removes again on return to step 1.
					animateArrowShow();
					animateProgress(67);
					showStep(
							step,
							true,
							R.anim.activity_open_scale_enter_animation,
							R.anim.activity_open_scale_out_animation);
				}

			} else if (step == 2) {
				if (descriptionFragment.isInputValid()) {
					step++;
					animateProgress(100);
					showStep(
							step,
							true,
							R.anim.activity_open_scale_enter_animation,
							R.anim.activity_open_scale_out_animation);
				}
			}
		} else {
			if (priceFragment.isInputValid()) {
				// Reads the description fragment by list position rather than from the field.
				// Index 1 is expected to hold it because showStep adds fragments in step order and
				// steps can only be reached one after another.
				List fragments = getSupportFragmentManager().getFragments();
				DescriptionFragment descriptionStep = (DescriptionFragment) fragments
						.get(1);
				uploadPhotos(descriptionStep.getPhotos());
			}
		}
	}

	private void animateArrowShow() {
		// Pads the previous button from 0 to 11 px over 300 ms; each frame truncates the float to
		// an int, so the padding moves in whole pixels.
		ValueAnimator animator = ValueAnimator.ofFloat(0, 11);
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = ((Float) valueAnimator.getAnimatedValue())
						.floatValue();
				prevButton.setPadding((int) value, 0, 0, 0);
			}
		});
		animator.setDuration(300);
		animator.start();
	}

	private void animateArrowHide() {
		// Mirror of animateArrowShow, taking the padding from 11 back to 0 px over the same 300
		// ms.
		ValueAnimator animator = ValueAnimator.ofFloat(11, 0);
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float value = ((Float) valueAnimator.getAnimatedValue())
						.floatValue();
				prevButton.setPadding((int) value, 0, 0, 0);
			}
		});
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Written by upload callbacks and by uploadPhotos, and read by the polling thread; volatile
	 * makes each write visible to the poll without a lock.
	 */
	volatile boolean uploadFailed = false;

	/**
	 * With no photos it clears photoUrls and submits at once. Entries that are already network URLs
	 * count as complete without an upload. Local paths are uploaded asynchronously, and a thread
	 * polls until every photo is counted.
	 */
	private void uploadPhotos(ArrayList<String> photos) {
		if (photos == null || photos.size() < 1) {
			showLoadingDialog();
			photoUrls = null;
			submitPublish();
			return;
		}

		showLoadingDialog();

		// Reset here so that a failure from an earlier attempt does not end the new poll at once.
		uploadFailed = false;
		final AtomicInteger completeCount = new AtomicInteger(0);
		// URLs may land here in a different order from photos, since uploaded ones are added only
		// as each upload answers.
		final ArrayList<String> remoteUrls = new ArrayList<>();

		try {
			for (int i = 0; i < photos.size(); i++) {
				if (URLUtil.isNetworkUrl(photos.get(i))) {
					completeCount.set(completeCount.get() + 1);
					remoteUrls.add(photos.get(i));
				} else {
					uploadPhoto(photos.get(i), remoteUrls, completeCount);
				}
			}
		} catch (UploadException e) {
			// An UploadException stops the loop, so photos after the failing one are never started
			// and no polling thread is created.
			ErrorLogger.log(this, null, e);
			Toast.makeText(getApplicationContext(), R.string.publish_failed,
					Toast.LENGTH_SHORT).show();
			dismissLoadingDialog();
			uploadFailed = true;
			return;
		}
		final int totalCount = photos.size();
		new Thread(new Runnable() {

			// The toast and loading dialog belong to the UI thread, so the failure path posts
			// through progressBar.
			private void onPublishInterrupt() {
				progressBar.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(getApplicationContext(), R.string.publish_failed,
								Toast.LENGTH_SHORT).show();
						dismissLoadingDialog();
					}
				});
			}

			@Override
			public void run() {
				int msCount = 0;
				while (true) {
					if (uploadFailed) {
						onPublishInterrupt();
						break;
					}
					if (completeCount.get() >= totalCount) {
						// Handed to the UI thread, which reads the fragments and may show a toast.
						progressBar.post(new Runnable() {

							@Override
							public void run() {
								onPhotosUploaded(remoteUrls);
							}
						});
						break;
					}
					msCount += 50;
					// Time is counted in 50 ms ticks; 5 * 1000 * 60 is 300000 ms, so the poll
					// gives up after 6000 ticks, five minutes.
					if (msCount >= 5 * 1000 * 60) {
						onPublishInterrupt();
						break;
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException ie) {
					}
				}
			}
		}).start();
	}

	/**
	 * Joins the URLs with semicolons and no trailing separator, e.g. [a, b, c] gives "a;b;c", then
	 * stores the result in photoUrls and submits. An empty list only dismisses the loading dialog.
	 */
	private void onPhotosUploaded(ArrayList<String> photos) {
		if (photos.size() < 1) {
			progressBar.post(new Runnable() {

				@Override
				public void run() {
					dismissLoadingDialog();
				}
			});
			return;
		}

		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < photos.size(); i++) {
			stringBuilder.append(photos.get(i));
			if (i != photos.size() - 1) {
				stringBuilder.append(";");
			}
		}
		photoUrls = stringBuilder.toString();
		submitPublish();
	}

	/**
	 * Animates from the bar's progress at call time to the target over 300 ms, so a call made
	 * mid-animation starts from the intermediate value.
	 */
	private void animateProgress(int progress) {
		ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(),
				progress);
		animator.setDuration(300);
		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (Integer) valueAnimator.getAnimatedValue();
				progressBar.setProgress(value);
			}
		});
		animator.start();
	}

	/**
	 * Builds the request body from the three fragments by list position (0 info, 1 description, 2
	 * price) and leaves description out when it is empty. org.json removes a key put with a null
	 * value, so photoList is omitted when photoUrls is null. Success sets RESULT_OK and finishes.
	 * A network error, or any JSONException or NumberFormatException while building the body,
	 * shows a toast and dismisses the dialog, leaving the form open.
	 */
	private void submitPublish() {
		List fragments = getSupportFragmentManager().getFragments();
		ItemInfoFragment infoStep = (ItemInfoFragment) fragments.get(0);
		String itemName = infoStep.getItemName();

		JSONObject data = new JSONObject();
		try {
			data.put("itemName", itemName);

			DescriptionFragment descriptionStep = (DescriptionFragment) fragments
					.get(1);
			String description = descriptionStep.getDescription();
			if (!TextUtils.isEmpty(description)) {
				data.put("description", description);
			}
			data.put("photoList", photoUrls);
			data.put("origin", descriptionStep.getOrigin());

			PriceFragment priceStep = (PriceFragment) fragments.get(2);

			data.put("price", priceStep.getPrice());
			data.put("quantity", priceStep.getQuantity());
			data.put("feeRate", priceStep.getFeeRate());
			data.put("demandLabel", priceStep.getDemandLabel());

			String url;
			if ("com.renmevio.haidai.action.EDIT_BUY".equals(getIntent().getAction())) {
				url = ApiUrls.orderUpdateUrl;
				// getString throws JSONException when editData has no id, which ends in the catch
				// below.
				data.put("orderID", editData.getString("id"));
			} else {
				url = ApiUrls.orderCreateUrl;
			}

			JsonObjectRequest request = new JsonObjectRequest(
					Method.POST,
					url,
					data,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							setResult(RESULT_OK);
							Toast.makeText(getApplicationContext(),
									R.string.publish_success,
									Toast.LENGTH_SHORT).show();
							finish();
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getApplicationContext(),
									R.string.publish_failed,
									Toast.LENGTH_SHORT).show();
							dismissLoadingDialog();
						}
					});
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
		} catch (JSONException | NumberFormatException e) {
			Toast.makeText(getApplicationContext(), R.string.publish_failed,
					Toast.LENGTH_SHORT).show();
			ErrorLogger.log(this, null, e);

			dismissLoadingDialog();
		}
	}

	/**
	 * Built once and kept in options: memory and disk caching, a default photo on failure, EXIF
	 * orientation applied, RGB_565 bitmaps at two bytes per pixel, and downscaling by integer
	 * sample sizes.
	 */
	private void initImageOptions() {
		if (options == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
			builder.cacheInMemory(true);
			builder.cacheOnDisk(true);
			builder.showImageOnFail(R.drawable.default_photo);
			builder.considerExifParams(true);
			builder.bitmapConfig(Bitmap.Config.RGB_565);
			builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT);
			options = builder.build();
		}
	}

	public void loadTipImage(int imgRes) {
		initImageOptions();
		ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(
				"drawable://" + imgRes, tipsImage, options);
		ObjectAnimator animator = ObjectAnimator.ofFloat(tipsImage,
				View.ALPHA, new float[] { 0, 1f });
		animator.setDuration(300);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				tipsImage.setVisibility(View.VISIBLE);
			}
		});
		animator.start();
	}

	/**
	 * Hides every fragment created so far, then shows the one for st, or creates it and adds it to
	 * layout_content on the first visit. Fragments are kept afterwards, so their inputs survive
	 * moving back and forth. An st outside 1 to 3 commits a transaction that only hides.
	 */
	public void showStep(int st, boolean needAnim, int inAnim, int outAnim) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (needAnim) {
			ft.setCustomAnimations(inAnim, outAnim);
		}
		hideFragments(ft);
		switch (st) {
		case 1:
			if (infoFragment != null) {
				ft.show(infoFragment);
			} else {
				infoFragment = new ItemInfoFragment();
				ft.add(R.id.layout_content, infoFragment);
			}
			break;
		case 2:
			if (descriptionFragment != null) {
				ft.show(descriptionFragment);
			} else {
				descriptionFragment = new DescriptionFragment();
				ft.add(R.id.layout_content, descriptionFragment);
			}
			break;
		case 3:
			if (priceFragment != null) {
				ft.show(priceFragment);
			} else {
				priceFragment = new PriceFragment();
				ft.add(R.id.layout_content, priceFragment);
			}
			break;
		}
		ft.commit();
	}

	public void hideFragments(FragmentTransaction ft) {
		if (infoFragment != null) {
			ft.hide(infoFragment);
		}
		if (descriptionFragment != null) {
			ft.hide(descriptionFragment);
		}
		if (priceFragment != null) {
			ft.hide(priceFragment);
		}
	}

	/**
	 * Returns true only for an EditText when the touch point lies outside its window-relative
	 * bounds. The comparisons are strict, so a touch exactly on an edge counts as outside. A null
	 * or non-EditText view gives false, and the keyboard is left alone.
	 */
	public boolean isTouchOutsideEditText(View view, MotionEvent event) {
		if (view != null && (view instanceof EditText)) {
			int[] location = new int[] { 0, 0 };
			view.getLocationInWindow(location);
			int left = location[0], top = location[1], right = left
					+ view.getWidth(), bottom = top + view.getHeight();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN checks for a tap outside the focused EditText and hides the keyboard
		// before normal dispatch; other actions go to the window first and fall back to
		// onTouchEvent.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View view = getCurrentFocus();
			if (isTouchOutsideEditText(view, event)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(event);
		}
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);
	}

	@Override
	public void finish() {
		// The exit animation is applied on every finish, including after a successful publish and
		// from the home button.
		super.finish();
		overridePendingTransition(R.anim.activity_empty_animation,
				R.anim.publish_exit_activity_animation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textView_pre:
			goPrevious();
			break;
		case R.id.textView_next:
			goNext();
			break;
		case R.id.imageView_tips:
			hideTips();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		setContentView(R.layout.activity_publish_buy);

		prevButton = (TextView) findViewById(R.id.textView_pre);
		prevButton.setOnClickListener(this);

		nextButton = (TextView) findViewById(R.id.textView_next);
		nextButton.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progressBar_indicator);
		// Step 1 starts at 50; goNext raises it to 67 and then 100.
		progressBar.setProgress(50);

		tipsImage = (ImageView) findViewById(R.id.imageView_tips);
		tipsImage.setOnClickListener(this);

		if ("com.renmevio.haidai.action.EDIT_BUY"
				.equals(getIntent().getAction())) {
			String buyData = getIntent()
					.getStringExtra(
							"com.renmevio.haidai.extra.BUY_DATA");
			try {
				editData = new JSONObject(buyData);
			} catch (JSONException e) {
				ErrorLogger.log(this, null, e);
			}
		}

		// The zero animation ids are never used because needAnim is false for the first step.
		showStep(1, false, 0, 0);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (android.R.id.home == item.getItemId()) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Throws outside edit mode; in edit mode it can still return null when the extra failed to
	 * parse.
	 */
	public JSONObject getEditData() {
		if (!"com.renmevio.haidai.action.EDIT_BUY"
				.equals(getIntent().getAction())) {
			throw new IllegalStateException("it is not edit mode");
		}
		return editData;
	}

	public void hideTips() {
		// Fades the tips out over 300 ms, then removes the view from layout and drops the drawable
		// it held.
		ObjectAnimator animator = ObjectAnimator.ofFloat(tipsImage,
				View.ALPHA, new float[] { 1f, 0f });
		animator.setDuration(300);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				tipsImage.setVisibility(View.GONE);
				tipsImage.setImageDrawable(null);
			}
		});
		animator.start();
	}

	/**
	 * Adds to remoteUrls the URL of the stored "key" before counting the answer, so the poll never
	 * sees the count ahead of the URL. An answer without a key flags the upload as failed.
	 */
	private void uploadPhoto(String filePath, final ArrayList<String> remoteUrls,
			final AtomicInteger completeCount) throws UploadException {
		// An empty path is skipped without starting an upload or being counted.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}

		PhotoUploader uploader = PhotoUploader.getInstance();
		uploader.uploadFromPath(
				false,
				filePath,
				new com.qiniu.android.storage.UpCompletionHandler() {
					@Override
					public void complete(String key, com.qiniu.android.http.ResponseInfo info, JSONObject response) {
						try {
							// Besides a missing key, a non-OK status or a null body also raises
							// the flag; the poll sees it on its next tick.
							if (!info.isOK() || response == null || response.isNull("key")) {
								uploadFailed = true;
								return;
							}
							synchronized (remoteUrls) {
								// The stored key is appended to a fixed image host prefix to form
								// the URL sent in photoList.
								remoteUrls.add("http://images.example/" + response.getString("key"));
							}
							completeCount.incrementAndGet();
						} catch (JSONException e) {
						}
					}
				},
				null,
				null);
	}
}
