/*
 * Product detail screen: loadProduct posts for the item named by the PRODUCT_ID extra, and the
 * response is passed to populateProduct, which fills the views and stores the name, carrier,
 * thumbnail, share link and price that the share, chat, carrier and buy actions read later.
 * Scrolling fades a transparent toolbar to opaque over a fixed distance. Buying runs in steps: the
 * buy button (network and login required) slides up a quantity panel, plus and minus clamp the
 * count to the remaining stock, and OK hides the panel and opens PaymentActivity with JSON built
 * from itemJson, the count and two checkboxes. onDestroy tears down the WebView that setupWebView
 * added.
 */
package com.renmevio.haidai.activity;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.LevelBadgeUtils;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.widget.DBScrollView;
import com.renmevio.haidai.widget.OnScrollChangedListener;
import com.renmevio.haidai.widget.ShareDialog;
import com.viewpagerindicator.CirclePageIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ProductActivity extends BaseActivity implements View.OnClickListener, OnScrollChangedListener {

	/**
	 * Views
	 */
	private View toolbarLayout;
	private View toolbarShadow;
	private ImageView backButton;
	private ImageView shareButton;
	private ShareDialog shareDialog;
	
	private DBScrollView scrollView;
	
	private ViewPager photoPager;
	private CirclePageIndicator pageIndicator;
	private TextView priceView;
	private TextView foreignCurrencyView;
	private TextView remainView;
	private CircleImageView headerImageView;
	private TextView userNameView;
	private TextView tripView;
	private TextView signatureView;
	
	private TextView realThingView;
	private TextView goldView;
	private TextView speedView;
	private TextView smallKindView;
	
	private ImageView soldOutImage;
	
	private FrameLayout introductionLayout;
	private WebView webView;

	private TextView contactCarrierText;
	private TextView buyNowButton;
	
	private CheckBox smallKindCheckBox;
	private CheckBox smallTicketCheckBox;
	
	/**
	 * Data
	 */
	JSONObject itemJson;
	/**
	 * This field and the five after it are filled by populateProduct and stay null until the
	 * response arrives; onClick and showShareDialog pass them on as they are.
	 */
	private String errandsId;
	private String itemName;
	private String nickname;
	private String thumbnailUrl;
	private String shareUrl;
	private String priceText;
	
	/**
	 * Scroll distance in pixels over which the toolbar goes from transparent to opaque; set in
	 * onCreate from 166dp.
	 */
	private int scrollThreshold = 0;
	/**
	 * Fraction of scrollThreshold scrolled, always between 0 and 1 after clamping in
	 * onScrollChanged.
	 */
	private float scrollRatio = 0.0f;
	/**
	 * Height of the quantity panel, measured on the first show or hide; 0 means not yet measured.
	 */
	private int panelHeight = 0;
	
	/**
	 * Remaining stock from the "idle" field; upper bound for the quantity and switch for the buy
	 * button.
	 */
	private int idleCount = 0;
	
	/**
	 * Before KitKat the toolbar gets a solid colour, a fixed height and side padding; from KitKat
	 * on it gets the translucent drawable. Either background starts at alpha 0, as does the
	 * shadow, so the toolbar is invisible until onScrollChanged raises the alpha.
	 */
	private void setupToolbar() {
		toolbarLayout = findViewById(R.id.layout_toolbar);
		
		Drawable bg = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			bg = new ColorDrawable(getResources().getColor(R.color.ab_bg_color));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbarLayout.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.custom_toolbar_size);
			toolbarLayout.setLayoutParams(params);
			
			int padding = getResources().getDimensionPixelSize(R.dimen.list_vertical_margin);
			toolbarLayout.setPadding(padding, 0, padding, 0);
		} else 
			bg = getResources().getDrawable(R.drawable.trans_actionbar_bg);
		bg.setAlpha(0);
		toolbarLayout.setBackground(bg);
		toolbarShadow = findViewById(R.id.view_toolbar_shadow);
		toolbarShadow.setAlpha(0);
		
		backButton = (ImageView) findViewById(R.id.imageView_back);
		backButton.setOnClickListener(this);
		shareButton = (ImageView) findViewById(R.id.imageView_share);
		shareButton.setOnClickListener(this);
	}
	
	/**
	 * The WebView is built in code and inserted at index 0 of introductionLayout, so it lies
	 * beneath the frame's other children. It reads from cache before the network, runs JavaScript
	 * and lays text out in a single column without zoom controls.
	 */
	private void setupWebView() {
		webView = new WebView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		introductionLayout.addView(webView, 0, params);
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(false);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	
	/**
	 * One dialog is reused, but its content is reset on every tap because the item fields change
	 * once loading finishes.
	 */
	private void showShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ShareDialog();
		}
		
		shareDialog.setShareContent(itemName, thumbnailUrl, shareUrl);
		shareDialog.show(getSupportFragmentManager(), "share");
	}
	
	// buy now
	private void buyNow() {
		// The panel is hidden before the data is built, so a JSONException from a missing key is
		// only logged: the panel is gone and no payment screen opens.
		try {
			hideBuyPanel();
			
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.setAction("com.renmevio.haidai.action.DOCUMENTARY");
			intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", buildBuyData().toString());
			startActivity(intent);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
	}
	
	/**
	 * Reads the name, photos, destination, price and the two IDs from itemJson and throws if any
	 * is missing. The price is parsed as a BigDecimal from its string so the total is exact, e.g.
	 * "12.50" × quantity 3 = 37.50. The quantity comes from the panel's number text, feeRate is
	 * fixed at 0 and demandLabel comes from the checkboxes.
	 */
	private JSONObject buildBuyData() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("itemName", itemJson.getString("itemName"));
		data.put("photoList", itemJson.getJSONArray("photoList"));
		data.put("origin", itemJson.getString("destinationCountry"));
		
		BigDecimal price = new BigDecimal(itemJson.getString("rmbPrice"));
		data.put("price", price);
		int quantity = Integer.parseInt(numberText.getText().toString());
		data.put("quantity", quantity);
		data.put("total", price.multiply(new BigDecimal(quantity)));
		
		data.put("feeRate", 0);
		data.put("demandLabel", getDemandLabel());
		
		data.put("errandsID", itemJson.getString("errandsID"));
		data.put("scheduleItemID", itemJson.getString("scheduleItemID"));
		return data;
	}
	
	// load product data
	private void loadProduct() {
		// The request URL is scheduleItemUrl, a slash, then the PRODUCT_ID extra.
		StringBuilder urlBuilder = new StringBuilder(ApiUrls.scheduleItemUrl);
		urlBuilder.append("/").append(
				getIntent().getStringExtra("com.renmevio.haidai.extra.PRODUCT_ID"));
		// Sent as a POST with no body, and a callback that passes the response on to
		// populateProduct.
		com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, urlBuilder.toString(), (org.json.JSONObject) null,
				new ProductLoadCallback(this), new ProductLoadErrorListener(this));
		RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonObjectRequest, false, false);
	}
	
	// fill product data to views
	void populateProduct(JSONObject json) {
		if (json == null) {
			return;
		}
		
		// title
		try {
			if (!json.isNull("itemName")) {
				itemName = json.getString("itemName");
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		// carrier id
		try {
			if (!json.isNull("errandsID")) {
				errandsId = json.getString("errandsID");
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		// carrier name
		try {
			if (!json.isNull("nickname")) {
				nickname = json.getString("nickname");
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// photos
		try {
			if (!json.isNull("photoList")) {
				JSONArray photoJsonArray = json.getJSONArray("photoList");
				// The first photo becomes the thumbnail used for sharing and chat; an empty array
				// hides the pager, and a missing key leaves it as it was.
				if (photoJsonArray.length() > 0) {
					thumbnailUrl = photoJsonArray.getString(0);
					photoPager.setVisibility(View.VISIBLE);
					((ProductImagePagerAdapter) photoPager.getAdapter()).setPhotos(photoJsonArray);
				} else {
					photoPager.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// price
		try {
			if (!json.isNull("rmbPrice")) {
				// The formatted price is kept in priceText because the chat intent sends it too.
				priceText = getString(R.string.rmb_price_format, json.getString("rmbPrice"));
				priceView.setText(priceText);
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// foreign currency price
		try {
			// Unit and foreign price are joined with no separator, e.g. "$" and "20" give "$20";
			// each missing part is left out, and if both are missing the view is cleared.
			StringBuilder sb = new StringBuilder();
			if (!json.isNull("unit")) {
				sb.append(json.getString("unit"));
			}
			if (!json.isNull("price")) {
				sb.append(json.getString("price"));
			}
			foreignCurrencyView.setText(sb.toString());
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// idle count
		try {
			if (!json.isNull("idle")) {
				idleCount = json.getInt("idle");
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
			// A non-integer "idle" counts as no stock, which disables buying below.
			idleCount = 0;
		}
		
		// idle count
		remainView.setText(getString(R.string.luggage_remain_format, String.valueOf(idleCount)));
		// Any positive count enables ordering; zero or less disables the button, shows the
		// sold-out text and the sold-out image.
		if (idleCount > 0) {
			buyNowButton.setEnabled(true);
			buyNowButton.setText(R.string.request_order_now);
			soldOutImage.setVisibility(View.GONE);
		} else {
			buyNowButton.setEnabled(false);
			buyNowButton.setText(R.string.sell_out);
			soldOutImage.setVisibility(View.VISIBLE);
		}
		
		// product's detail
		try {
			if (!json.isNull("itemInfo")) {
				// Loads the HTML string with empty base and history URLs and the content type HTML
				// in UTF-8.
				webView.loadDataWithBaseURL("", json.getString("itemInfo"), "text/html", "UTF-8", "");
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// header
		try {
			if (!json.isNull("portrait")) {
				ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(
						json.getString("portrait"), headerImageView);
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		// user name
		try {
			if (!json.isNull("nickname")) {
				userNameView.setText(json.getString("nickname"));
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// share message url
		try {
			if (!json.isNull("shareUrl")) {
				shareUrl = json.getString("shareUrl");
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// carrier level
		int carrierLabel = 0;
		try {
			// Defaults when the keys are absent: level 1, support level 0.
			int carrierLevel = 1;
			if (!json.isNull("errandsLevel")) {
				carrierLevel = json.getInt("errandsLevel");
			}
			
			int supportLevel = 0;
			if (!json.isNull("scheduleLabel")) {
				supportLevel = json.getInt("scheduleLabel");
			}
			
			if (!json.isNull("errandsLabel")) {
				carrierLabel = json.getInt("errandsLabel");
			}
			
			userNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 
					LevelBadgeUtils.getLevelBadge(carrierLevel, carrierLabel, supportLevel), 0);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		// go back date
		try {
			if (!json.isNull("backDate")) {
				tripView.setText(json.getString("backDate"));
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		// signature
		try {
			String signature = null;
			if (!json.isNull("sign")) {
				signature = json.getString("sign");
			}
			// A missing or empty "sign" shows the no_signature text instead.
			if (TextUtils.isEmpty(signature)) {
				signature = getString(R.string.no_signature);
			}
			signatureView.setText(signature);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		// real thing
		if (LevelBadgeUtils.isBit0Set(carrierLabel)) {
			realThingView.setVisibility(View.VISIBLE);
		} else {
			realThingView.setVisibility(View.GONE);
		}
		// gold
		if (LevelBadgeUtils.isBit1Set(carrierLabel)) {
			goldView.setVisibility(View.VISIBLE);
		} else {
			goldView.setVisibility(View.GONE);
		}
		// speed delivery
		if (LevelBadgeUtils.isBit2Set(carrierLabel)) {
			speedView.setVisibility(View.VISIBLE);
		} else {
			speedView.setVisibility(View.GONE);
		}
		// small quantity
		if (LevelBadgeUtils.isBit3Set(carrierLabel)) {
			smallKindView.setVisibility(View.VISIBLE);
		} else {
			smallKindView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears both the in-page loading view and any loading dialog.
	 */
	final void onLoadFinished() {
		dismissLoadingView(true);
		dismissLoadingDialog();
	}
	
	/**
	 * Minus never goes below 1, plus always adds 1, and the result is then capped at idleCount
	 * with a toast. E.g. count 3 with 3 in stock: plus gives 4, capped to 3 and the toast shows;
	 * minus at 1 stays 1.
	 */
	private void changeNumber(boolean add) {
		int num = Integer.parseInt(numberText.getText().toString());
		if (add) {
			num++;
		} else if (num > 1) {
			num--;
		}
		
		if (num > idleCount) {
			num = idleCount;
			Toast.makeText(getApplicationContext(), R.string.idle_not_enough, Toast.LENGTH_SHORT).show();
		}
		
		numberText.setText(num + "");
	}
	
	private void showBuyPanel() {
		// On the first call the panel is measured and pushed down by its own height, so the slide
		// starts from off-screen.
		if (panelHeight == 0) {
			panelHeight = numberPanel.getMeasuredHeight();
			numberPanel.setTranslationY(panelHeight);
		}
		
		numberPanel.clearAnimation();
		// Animates from wherever the panel is now to 0 over 300 ms, so a show that interrupts a
		// hide starts from the partly hidden position.
		ObjectAnimator animator = ObjectAnimator.ofFloat(numberPanel, 
				View.TRANSLATION_Y, numberPanel.getTranslationY(), 0);
		animator.addListener(new ProductShowAnimListener(this));
		animator.setDuration(300);
		animator.start();
	}
	
	/**
	 * Slides the panel down by its measured height over 300 ms, starting from its current offset.
	 */
	private void hideBuyPanel() {
		if (panelHeight == 0) {
			panelHeight = numberPanel.getMeasuredHeight();
		}
		
		numberPanel.clearAnimation();
		ObjectAnimator animator = ObjectAnimator.ofFloat(numberPanel, 
				View.TRANSLATION_Y, numberPanel.getTranslationY(), panelHeight);
		animator.addListener(new ProductHideAnimListener(this));
		animator.setDuration(300);
		animator.start();
	}
	
	/**
	 * Clamps scrollY to between 0 and scrollThreshold, then uses the same ratio three ways:
	 * toolbar background alpha rises with the ratio, the round button backgrounds fade the
	 * opposite way, and the shadow's view alpha follows the ratio.
	 */
	@Override
	public void onScrollChanged(int scrollY) {
		if (scrollY < 0) {
			scrollY = 0;
		} else if (scrollY > scrollThreshold) {
			scrollY = scrollThreshold;
		}
		
		// E.g. a threshold of 498px at 3x density and scrollY = 249 gives 0.5, so alpha is 127.
		scrollRatio = scrollY / (scrollThreshold * 1.0f);
		
		Drawable drawable = toolbarLayout.getBackground();
		drawable.setAlpha((int) (scrollRatio * 255));
		toolbarLayout.setBackgroundDrawable(drawable);
		// A fresh button drawable is loaded on every call, and one instance is set on both the
		// back and share buttons.
		drawable = getResources().getDrawable(R.drawable.ab_button_bg);
		drawable.setAlpha((int) ((1 - scrollRatio) * 255));
		backButton.setBackgroundDrawable(drawable);
		shareButton.setBackgroundDrawable(drawable);
		
		toolbarShadow.setAlpha(scrollRatio);
	}
	
	@Override
	protected boolean hasLoadingView() {
		return true;
	}
	
	@Override
	protected boolean isFitsSystemWindows() {
		return false;
	}
	
	View numberPanel;
	private TextView numberText;
	
	/**
	 * Builds a bit mask: small kind adds 2 and small ticket adds 4, so both give 6 and neither
	 * gives 0.
	 */
	public int getDemandLabel() {
		int label = 0;
		if (smallKindCheckBox.isChecked()) {
			label |= 2;
		}
		if (smallTicketCheckBox.isChecked()) {
			label |= 4;
		}
		return label;
	}
	
	@Override
	public void onBackPressed() {
		// While the quantity panel is visible, Back slides it away instead of leaving the screen.
		if (numberPanel.getVisibility() == View.VISIBLE) {
			hideBuyPanel();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_back:
			finish();
			break;
		case R.id.imageView_share:
			showShareDialog();
			break;
		case R.id.textView_contact_carrier:
			// Chat opens only for a logged-in user; the product extras come from fields that stay
			// null until the response has been loaded.
			if (UserSession.requireLoginByResId(R.string.please_login)) {
				Intent intent = new Intent(this, DialogListActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", errandsId);
				intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", nickname);
				intent.putExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
				intent.putExtra("com.renmevio.haidai.extra.SHOW_PRODUCT_LAYOUT", true);
				intent.putExtra("com.renmevio.haidai.extra.PRODUCT_THUMBNAIL", thumbnailUrl);
				intent.putExtra("com.renmevio.haidai.extra.PRODUCT_DESCRIPTION", itemName);
				intent.putExtra("com.renmevio.haidai.extra.PRODUCT_URL", shareUrl);
				intent.putExtra("com.renmevio.haidai.extra.PRODUCT_PRICE", priceText);
				startActivity(intent);
			}
			break;
		case R.id.layout_carrier:
		case R.id.layout_carrier_label:
			// view carrier's data
			Intent intent = new Intent(this, CarrierActivity.class);
			intent.putExtra("com.renmevio.haidai.extra.CARRIER_ID", errandsId);
			startActivity(intent);
			break;
		case R.id.textView_buy_now:
			// Network is checked first, and because && stops early the login prompt appears only
			// when the network is available.
			if (NetworkUtils.checkNetwork(getApplicationContext(), true)
					&& UserSession.requireLoginByResId(R.string.please_login)) {
				showBuyPanel();
			}
			break;
		case R.id.imageView_subtract:
			changeNumber(false);
			break;
		case R.id.imageView_plus:
			changeNumber(true);
			break;
		case R.id.textView_ok:
			buyNow();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product);
		
		setupToolbar();
		
		scrollView = (DBScrollView) findViewById(R.id.scrollView_carrier);
		scrollView.setOnScrollChangedListener(this);
		
		soldOutImage = (ImageView) findViewById(R.id.imageView_sell_out);
		
		introductionLayout = (FrameLayout) findViewById(R.id.layout_introduction);
		setupWebView();
		
		// threshold to be translucent action bar
		scrollThreshold = (int) (166 * getResources().getDisplayMetrics().density + 0.5f);
		
		photoPager = (ViewPager) findViewById(R.id.viewPager_photo);
		// Starts with no photos; populateProduct hands the array to this adapter once it arrives.
		photoPager.setAdapter(new ProductImagePagerAdapter(this, null));
		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(photoPager);
		priceView = (TextView) findViewById(R.id.textView_price);
		foreignCurrencyView = (TextView) findViewById(R.id.textView_foreign_currency);
		remainView = (TextView) findViewById(R.id.textView_empty_position);
		headerImageView = (CircleImageView) findViewById(R.id.imageView_header);
		userNameView = (TextView) findViewById(R.id.textView_user_name);
		tripView = (TextView) findViewById(R.id.textView_trip);
		signatureView = (TextView) findViewById(R.id.textView_signature);

		realThingView = (TextView) findViewById(R.id.textView_real_thing);
		goldView = (TextView) findViewById(R.id.textView_gold);
		speedView = (TextView) findViewById(R.id.textView_speed);
		smallKindView = (TextView) findViewById(R.id.textView1_small_kind);
		
		contactCarrierText = (TextView) findViewById(R.id.textView_contact_carrier);
		contactCarrierText.setOnClickListener(this);
		
		buyNowButton = (TextView) findViewById(R.id.textView_buy_now);
		buyNowButton.setOnClickListener(this);
		
		// A nonzero TRIP_TYPE hides the buy button and stretches the contact button to full width.
		if (getIntent().getIntExtra(
				"com.renmevio.haidai.extra.TRIP_TYPE", 0) != 0) {
			buyNowButton.setVisibility(View.GONE);
			ViewGroup.LayoutParams contactParams = contactCarrierText.getLayoutParams();
			contactParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			contactCarrierText.setLayoutParams(contactParams);
		}
		
		// number panel
		numberPanel = findViewById(R.id.layout_chose_number);
		numberText = (TextView) findViewById(R.id.textView_number);
		
		smallKindCheckBox = (CheckBox) findViewById(R.id.checkBox_small_kind);
		smallTicketCheckBox = (CheckBox) findViewById(R.id.checkBox_small_ticket);
		
		findViewById(R.id.imageView_subtract).setOnClickListener(this);
		findViewById(R.id.imageView_plus).setOnClickListener(this);
		findViewById(R.id.textView_ok).setOnClickListener(this);
		
		// Requested last, after every view is bound, because the response handling writes into
		// these views.
		loadProduct();
	}
	
	@Override
	protected void onDestroy() {
		// Blanks the page before detaching and destroying the WebView, so the loaded content stops
		// before the activity goes away.
		webView.loadUrl("about:blank");
		introductionLayout.removeView(webView);
		webView.destroy();
		super.onDestroy();
	}
}
