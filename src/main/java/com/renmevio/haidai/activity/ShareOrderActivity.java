/*
 * Shows one shared or recommended order as a list whose header holds a photo pager, a coloured
 * title, prices, an HTML introduction and a carrier count, under a toolbar that starts
 * transparent, with buy, link and like actions below it. onCreate wires the views, picks the
 * detail endpoint from the SHARE_ORDER_TYPE extra and sends one POST, whose success and failure go
 * to separate callback objects given this activity. bindOrderDetail copies the detail JSON into
 * the views and into fields (origin, itemName, firstPhotoUrl, shareUrl) that later calls reuse.
 * The order field is shared state: updateLikeCount, the like click and buildRecommendParams all
 * read it, so it must hold the detail before any of them runs. Further carrier pages come from
 * loadCarriers with the stored origin, and the like view posts a favourite toggle.
 */
package com.renmevio.haidai.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.ShareOrderAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;
import com.renmevio.haidai.widget.ShareDialog;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareOrderActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadMoreListener {

	private int orderType = 3;

	/**
	 * Detail JSON read by updateLikeCount, onClick and buildRecommendParams; none of them checks
	 * it for null, so it has to be assigned before they run.
	 */
	JSONObject order;

	/**
	 * 第一张图片的URL
	 */
	private String firstPhotoUrl;

	View toolbarLayout;
	ImageView backButton;
	ImageView shareButton;
	private FrameLayout introductionLayout;

	/**
	 * 商品简介
	 */
	private WebView introWebView;

	int introHeight = 0;

	View toolbarShadow;
	private LoadMoreListView carrierList;

	int visibleHeaderHeight;

	private ViewPager photoPager;
	private CirclePageIndicator pageIndicator;

	private TextView titleView;
	private TextView priceView;
	private TextView foreignPriceView;
	private TextView lookForCarrierView;

	ShareOrderAdapter carrierAdapter;

	private TextView linkView;
	private TextView buyNowView;
	private TextView likeView;

	/**
	 * Page requested by the next loadCarriers call; onLoadMore raises it before each request.
	 */
	private int pageIndex = 1;
	private String origin;
	private String itemName;

	private ShareDialog shareDialog;
	private String shareUrl;

	float scrollAlpha = 0;

	/**
	 * Turns on the base class loading view, which onLoadFinished later dismisses.
	 */
	@Override
	protected boolean hasLoadingView() {
		return true;
	}

	@Override
	protected boolean isFitsSystemWindows() {
		return false;
	}

	private AbsListView.OnScrollListener scrollListener = new ShareOrderScrollListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_order);

		initToolbar();
		carrierList = (LoadMoreListView) findViewById(R.id.listView_carrier);
		carrierList.setOnItemClickListener(this);
		carrierList.setLoadMoreListener(this);
		carrierList.setOnScrollListener(scrollListener);

		// The header is inflated without a parent, so it takes its sizing from the list once added
		// as a header row below.
		View headerView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.layout_share_order_header, null, false);
		introductionLayout = (FrameLayout) headerView.findViewById(R.id.layout_introduction);
		// Must follow the lookup of introductionLayout, because initIntroWebView adds the WebView
		// into it.
		initIntroWebView();
		// Converts 166dp to pixels, rounded to nearest: at density 2.0, 166*2+0.5 = 332.5,
		// truncated to 332; at 1.5, 249.5 gives 249.
		introHeight = (int) (166 * getResources().getDisplayMetrics().density + 0.5f);

		// Added as a non-selectable row and before setAdapter, which ListView required before
		// KitKat. The header shifts adapter positions, which onItemClick undoes.
		carrierList.addHeaderView(headerView, null, false);

		titleView = (TextView) headerView.findViewById(R.id.textView_title);
		priceView = (TextView) headerView.findViewById(R.id.textView_price);
		foreignPriceView = (TextView) headerView.findViewById(R.id.textView_foreign_currency);
		lookForCarrierView = (TextView) headerView.findViewById(R.id.textView_look_for_carrier);
		// Both adapters start with no data; the pager receives its photo URLs in bindOrderDetail.
		carrierAdapter = new ShareOrderAdapter(getApplicationContext(), null);
		carrierList.setAdapter(carrierAdapter);

		photoPager = (ViewPager) headerView.findViewById(R.id.viewPager_photo);
		photoPager.setAdapter(new ShareOrderImagePagerAdapter(this, null));
		pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
		pageIndicator.setViewPager(photoPager);

		buyNowView = (TextView) findViewById(R.id.textView_buy_now);
		buyNowView.setOnClickListener(new ShareOrderBuyNowClickListener(this));
		linkView = (TextView) findViewById(R.id.textView_link);
		linkView.setOnClickListener(new ShareOrderWebLinkClickListener(this));
		likeView = (TextView) findViewById(R.id.textView_like);
		likeView.setOnClickListener(this);

		// A missing extra counts as 1, so the default gives orderType 3 and any other value gives
		// 2; loadShareOrder repeats the same test to choose its endpoint.
		if (getIntent().getIntExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE", 1) == 1) {
			orderType = 3;
		} else {
			orderType = 2;
		}

		// Sends the detail request; the header stays unfilled until its callback responds.
		loadShareOrder();
	}

	private void initToolbar() {
		toolbarLayout = findViewById(R.id.layout_toolbar);
		Drawable toolbarBg;
		// Before KitKat the toolbar gets an opaque colour drawable plus a fixed height and
		// horizontal padding from dimens; later versions use the translucent background drawable
		// instead.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			toolbarBg = new ColorDrawable(getResources().getColor(R.color.ab_bg_color));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout
					.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.custom_toolbar_size);
			toolbarLayout.setLayoutParams(params);
			int padding = getResources().getDimensionPixelSize(R.dimen.list_vertical_margin);
			toolbarLayout.setPadding(padding, 0, padding, 0);
		} else {
			toolbarBg = getResources().getDrawable(R.drawable.trans_actionbar_bg);
		}
		// Background and shadow both start at alpha 0, so the toolbar is invisible when the screen
		// first shows.
		toolbarBg.setAlpha(0);
		toolbarLayout.setBackgroundDrawable(toolbarBg);
		toolbarShadow = findViewById(R.id.view_toolbar_shadow);
		toolbarShadow.setAlpha(0);

		// One listener instance serves both the back and the share button.
		ShareOrderToolbarClickListener listener = new ShareOrderToolbarClickListener(this);
		backButton = (ImageView) findViewById(R.id.imageView_back);
		backButton.setOnClickListener(listener);
		shareButton = (ImageView) findViewById(R.id.imageView_share);
		shareButton.setOnClickListener(listener);
	}

	/**
	 * 分享订单
	 */
	final void showShareDialog() {
		// One dialog is kept and reused, but its content is reset on every show, so values bound
		// since the last show are used; before the detail is bound, itemName, firstPhotoUrl and
		// shareUrl may still be null.
		if (shareDialog == null) {
			shareDialog = new ShareDialog();
		}
		shareDialog.setShareContent(itemName, firstPhotoUrl, shareUrl);
		shareDialog.show(getSupportFragmentManager(), "share");
	}

	private void initIntroWebView() {
		// Built in code with the activity context and added to the header frame at full width and
		// content height; onDestroy removes and destroys it.
		introWebView = new WebView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		introductionLayout.addView(introWebView, params);

		final WebSettings webSettings = introWebView.getSettings();
		// Cached copies are preferred over the network, and the single-column layout with wide
		// viewport and zoom controls off fits the HTML to the header width.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setUseWideViewPort(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}

	@Override
	protected void onDestroy() {
		// The blank page is loaded before the view is detached so the intro page stops loading and
		// running scripts before the activity goes away; the detached view is then destroyed.
		introWebView.loadUrl("about:blank");
		introductionLayout.removeView(introWebView);
		introWebView.destroy();
		super.onDestroy();
	}

	private void loadShareOrder() {
		// The URL is base plus "/" plus the order id extra; type 1, or no type extra, selects the
		// recommend endpoint.
		StringBuilder sb = new StringBuilder();
		if (getIntent().getIntExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE", 1) == 1) {
			sb.append(ApiUrls.recommendInfoUrl);
		} else {
			sb.append(ApiUrls.shareInfoUrl);
		}
		sb.append("/").append(getIntent().getStringExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID"));

		// POST with no body.
		com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, sb.toString(), (org.json.JSONObject) null,
				new ShareOrderDetailCallback(this), new ShareOrderDetailErrorCallback(this));
		RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, false, false);
	}

	private void loadCarriers() {
		// Path is base/page/size with a fixed size of 20, e.g. page 2 gives
		// recommendErrandsUrl/2/20.
		StringBuilder sb = new StringBuilder(ApiUrls.recommendErrandsUrl);
		sb.append("/").append(pageIndex);
		sb.append("/").append(20);

		JSONObject body = new JSONObject();
		try {
			// origin is whatever the last bindOrderDetail stored; while it is still null,
			// org.json's put removes the key, so the body goes out as an empty object.
			body.put("origin", origin);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, sb.toString(), body,
				new ShareOrderErrandsCallback(this), new ShareOrderErrandsErrorCallback(this));
		RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, false, false);
	}

	/**
	 * A null argument binds nothing. Each field is parsed in its own try block, so one malformed
	 * field is logged and the rest still bind.
	 */
	void bindOrderDetail(JSONObject orderJson) {
		if (orderJson != null) {
			try {
				String originText = !orderJson.isNull("origin") ? orderJson.getString("origin") : "";
				if (!orderJson.isNull("itemName")) {
					itemName = orderJson.getString("itemName");
				}
				// The colour span covers only the bracketed origin. itemName is appended after
				// setSpan, so it keeps the default text colour. If itemName is absent, the value
				// from an earlier bind is reused, or none on the first bind.
				SpannableStringBuilder ssb = new SpannableStringBuilder("【");
				ssb.append(originText).append("】");
				// Example: origin Japan and itemName Bag give 【Japan】Bag, with the red span over
				// indices 0 to 7, exactly 【Japan】.
				ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red_color)),
						0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.append(itemName != null ? itemName : "");

				titleView.setText(ssb);

			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			try {
				// Stored only when present, so an absent origin keeps the previous value, which
				// loadCarriers sends.
				if (!orderJson.isNull("origin")) {
					origin = orderJson.getString("origin");
				}
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			try {
				if (!orderJson.isNull("photoList")) {
					JSONArray photos = orderJson.getJSONArray("photoList");
					// The share image comes from index 0; an empty array throws here, so the pager
					// also keeps its previous URLs.
					firstPhotoUrl = photos.getString(0);
					((ShareOrderImagePagerAdapter) photoPager.getAdapter()).setImageUrls(photos);
				}
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			// When thirdUrl is absent or null the link view keeps its current visibility;
			// otherwise an empty string hides it and a URL shows it with the URL stored as its
			// tag.
			if (!orderJson.isNull("thirdUrl")) {
				try {
					String webLink = orderJson.getString("thirdUrl");
					if (TextUtils.isEmpty(webLink)) {
						linkView.setVisibility(View.GONE);
					} else {
						linkView.setVisibility(View.VISIBLE);
						linkView.setTag(webLink);
					}
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
					linkView.setVisibility(View.GONE);
				}
			}

			try {
				if (!orderJson.isNull("rmbPrice")) {
					priceView.setText(getString(R.string.rmb_price_format,
							orderJson.getString("rmbPrice")));
				}
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			try {
				// Unit and amount are joined without a separator, e.g. unit $ and price 12.5 give
				// $12.5; with neither present the text becomes empty.
				StringBuilder sb = new StringBuilder();
				if (!orderJson.isNull("unit")) {
					sb.append(orderJson.getString("unit"));
				}
				if (!orderJson.isNull("price")) {
					sb.append(orderJson.getString("price"));
				}

				foreignPriceView.setText(sb.toString());
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			try {
				if (!orderJson.isNull("itemInfo")) {
					// The HTML string is rendered with empty base and history URLs.
					introWebView.loadDataWithBaseURL("", orderJson.getString("itemInfo"),
							"text/html", "UTF-8", "");
				}
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			if (!orderJson.isNull("shareUrl")) {
				try {
					shareUrl = orderJson.getString("shareUrl");
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}

			try {
				if (!orderJson.isNull("errandsCount")) {
					lookForCarrierView.setText(getString(R.string.look_for_carrier_format,
							orderJson.getString("errandsCount")));
				}
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}

			// Reads the order field rather than orderJson, so order must already hold this detail.
			updateLikeCount();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the like view is registered with this listener; the other clickable views have
		// their own.
		switch (v.getId()) {
			case R.id.textView_like:
				try {
					// A missing id is logged and no request is sent.
					likeItem(order.getString("id"));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
				break;
		}
	}

	/**
	 * 关注或者取消关注商品
	 *
	 * @param id 商品id
	 */
	private void likeItem(String id) {
		// Returns before the loading dialog appears when there is no network or the user is not
		// logged in.
		if (!NetworkUtils.checkNetwork(HdApplication.getInstance(), true)
				|| !UserSession.requireLoginByResId(R.string.please_login)) {
			return;
		}
		showLoadingDialog();
		try {
			JSONObject body = new JSONObject();
			body.put("targetType", String.valueOf(2));
			body.put("targetID", id);
			// 已关注时取消 (2)，否则关注 (1)
			int status;
			if (HdApplication.getInstance().getAppConfig().hasFavorite(id)) {
				status = 2;
			} else {
				status = 1;
			}
			body.put("status", String.valueOf(status));
			// The chosen status and id are handed to the success callback along with the request;
			// targetType and status travel as strings.
			com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, ApiUrls.favoriteUpdateUrl, body,
					new ShareOrderFavoriteCallback(this, status, id),
					new ShareOrderLikeErrorCallback(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
		} catch (JSONException e) {
			// A JSON failure undoes the loading dialog shown above and reports the like as failed.
			ErrorLogger.error(this, null, e);
			dismissLoadingDialog();
			Toast.makeText(getApplicationContext(), R.string.like_failed, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * A missing, non-numeric, zero or negative fcount leaves the text blank; fcount 5 shows 5.
	 */
	final void updateLikeCount() {
		int like = 0;
		if (!order.isNull("fcount")) {
			try {
				like = order.getInt("fcount");
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}
		}
		if (like > 0) {
			likeView.setText(String.valueOf(like));
		} else {
			likeView.setText("");
		}
	}

	@Override
	public void onLoadMore() {
		// Incremented before loading, so from the initial 1 the first load-more asks for page 2.
		pageIndex = pageIndex + 1;
		loadCarriers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so with one header, position 1 is adapter item 0; a
		// null item, or one without errandsID, opens nothing.
		JSONObject carrier = carrierAdapter.getOrder(position - carrierList.getHeaderViewsCount());
		if (carrier != null && !carrier.isNull("errandsID")) {
			try {
				Intent intent = new Intent(this, CarrierActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.CARRIER_ID", carrier.getString("errandsID"));
				startActivity(intent);
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}
		}
	}

	/**
	 * Clears both loading indicators: the full-screen loading view and the dialog shown by
	 * likeItem.
	 */
	final void onLoadFinished() {
		dismissLoadingView(true);
		dismissLoadingDialog();
	}

	/**
	 * All five order keys are required, and any missing one throws JSONException to the caller.
	 * rmbPrice is sent as price, the order id as recommendID, and feeRate is fixed at 0.
	 */
	final JSONObject buildRecommendParams() throws JSONException {
		JSONObject params = new JSONObject();
		params.put("itemName", order.getString("itemName"));
		params.put("photoList", order.getJSONArray("photoList"));
		params.put("origin", order.getString("origin"));
		params.put("price", order.getString("rmbPrice"));
		params.put("feeRate", 0);
		params.put("recommendID", order.getString("id"));
		return params;
	}
}
