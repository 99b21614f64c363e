/*
 * Shows one order's details in a screen whose layout depends on the trade-type extra, which
 * defaults to TRADING when absent. onCreate binds the views and hides the sections that do not
 * apply. onPostCreate then posts a request for the order identified by the ORDER_ID extra, and the
 * load callbacks it registers receive the reply. bindOrderDetail renders the shared orderData into
 * the views. Edit, delete, contact and link actions all read from that same orderData, so they
 * depend on it having been filled by a load first. When resultCode is RESULT_OK, finish hands the
 * caller back its TRADE_POSITION extra.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.common.TradeStatus;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.android.volley.toolbox.JsonObjectRequest;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingListActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	private ViewPager photoPager;
	private TextView buyPlaceText;
	private TextView introductionText;
	private TextView travelSubsidyText;
	private TextView quantityText;
	private TextView priceText;
	private TextView totalPriceText;
	private TextView notesText;
	private TextView carrierText;
	private TextView contactCarrierText;
	private TextView orderCodeText;
	private TextView tradeTimeText;
	private TextView tradeUrlText;
	private TextView editBuyButton;
	private TextView deleteButton;
	private CirclePageIndicator pageIndicator;
	
	/**
	 * Parsed order JSON. It is read by bindOrderDetail, openEditBuy, deleteOrder and the contact
	 * click, and is not assigned within this class.
	 */
	JSONObject orderData;
	/**
	 * Starts as RESULT_CANCELED, so finish attaches a result only after some code in the package
	 * changes it to RESULT_OK.
	 */
	int resultCode = RESULT_CANCELED;
	
	private void openWebUrl(String url) {
		// An empty link text, for example when no tradeUrl was bound, opens nothing.
		if (!TextUtils.isEmpty(url)) {
			Intent intent = new Intent(this, WebBrowserActivity.class);
			intent.putExtra("com.renmevio.haidai.extra.WEB_URL", url);
			startActivity(intent);
		}		
	}
	
	private void initActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.order_detail);
		actionBar.setIcon(R.drawable.empty_icon);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void loadOrderDetail() {
		// The request URL is the order-info base, then "/", then the ORDER_ID extra. For an id of
		// 42 the suffix is "/42".
		StringBuilder urlStringBuilder = new StringBuilder(ApiUrls.daishouOrderInfoUrl);
		urlStringBuilder.append("/");
		urlStringBuilder.append(getIntent().getStringExtra("com.renmevio.haidai.extra.ORDER_ID"));
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, urlStringBuilder.toString(),
				(org.json.JSONObject) null, 
				new ShoppingListLoadCallback(this), 
				new ShoppingListLoadErrorCallback(this));
		RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, true, false);
	}
	
	/**
	 * Package-visible, not private, so other classes in this package can call it once a load ends,
	 * whichever way it ends.
	 */
	final void onOrderLoaded() {
		dismissLoadingView(true);			
		dismissLoadingDialog();
	}
	
	/**
	 * Each field is read inside its own try block, so one malformed or mistyped field is logged
	 * and skipped while the remaining fields still render.
	 */
	final void bindOrderDetail() {
		try {
			// The pager is hidden only when photoList is present but empty, or cannot be read. If
			// the key is missing or null, the pager stays visible with its initial adapter.
			if(!orderData.isNull("photoList")) {
				JSONArray photoArray = orderData.getJSONArray("photoList");
				if (photoArray != null && photoArray.length() >= 1) {
					ShoppingListImagePagerAdapter adapter= (ShoppingListImagePagerAdapter) photoPager.getAdapter();
					adapter.setImageUrls(photoArray);
				} else {
					photoPager.setVisibility(View.GONE);
				}
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
			photoPager.setVisibility(View.GONE);
		}
		try {
			StringBuilder buyPlaceStringBuilder = new StringBuilder();
			// Either part may be absent. With only an origin, the text is just the parenthesised
			// origin line.
			if (!orderData.isNull("itemName")) {
				buyPlaceStringBuilder.append(orderData.getString("itemName"));
			}
			if (!orderData.isNull("origin")) {
				buyPlaceStringBuilder.append("(");
				buyPlaceStringBuilder.append(getString(R.string.purchasing_land_format, orderData.getString("origin")));
				buyPlaceStringBuilder.append(")");
			}
			buyPlaceText.setText(buyPlaceStringBuilder);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		try {
			if (!orderData.isNull("description")) {
				introductionText.setText(orderData.getString("description"));
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}			
		try {
			if (!orderData.isNull("price")) {
				float price = Float.parseFloat(orderData.getString("price"));
				// A price of zero or less, such as "0", shows the agreement-price text instead of
				// a number. A positive price shows the raw string, so "12.50" keeps its two
				// decimals.
				if (price > 0f) {
					priceText.setText(getString(R.string.offer_price_format, orderData.getString("price")));	
				} else {
					priceText.setText(getString(R.string.offer_price_format, getString(R.string.product_agreement_price)));
				}
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		try {
			if (!orderData.isNull("quantity")) {
				quantityText.setText(getString(R.string.number_format, orderData.getString("quantity")));
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		try {
			if (!orderData.isNull("feeRate")) {
				// The fraction becomes a whole percent and is truncated by the int cast. For
				// example, "0.15" gives 15 and shows "15%", and "0.159" also gives 15.
				int feeRate = (int) (Float.valueOf(orderData.getString("feeRate")) * 100);
				travelSubsidyText.setText(getString(R.string.travel_allowance_format, feeRate + "%"));				
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}	
		
		// Orders with isFromSchedule true hide the travel-subsidy line. A false value, or a value
		// that fails to read as a boolean, shows it.
		if (!orderData.isNull("isFromSchedule")) {
			try {
				boolean isFromSchedule = orderData.getBoolean("isFromSchedule");
				if (isFromSchedule) {
					travelSubsidyText.setVisibility(View.GONE);
				} else {
					travelSubsidyText.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
				travelSubsidyText.setVisibility(View.VISIBLE);
			}
		}
		
		try {
			if (!orderData.isNull("total")) {
				float total = Float.parseFloat(orderData.getString("total"));
				if (total > 0f) {
					// A positive total uses the amount label for trading orders and the fetched
					// label for all other trade types. A total of zero or less uses the same
					// labels but shows the agreement-price text.
					if (getIntent().getIntExtra("com.renmevio.haidai.extra.TRADE_TYPE", TradeStatus.TRADING.ordinal()) == TradeStatus.TRADING.ordinal()) {
						totalPriceText.setText(getString(R.string.amount_format, orderData.getString("total")));	
					} else {
						totalPriceText.setText(getString(R.string.fetched_format, orderData.getString("total")));	
					}
				} else {
					if (getIntent().getIntExtra("com.renmevio.haidai.extra.TRADE_TYPE", TradeStatus.TRADING.ordinal()) == TradeStatus.TRADING.ordinal()) {
						totalPriceText.setText(getString(R.string.amount_format, getString(R.string.product_agreement_price)));
					} else {
						totalPriceText.setText(getString(R.string.fetched_format, getString(R.string.product_agreement_price)));
					}
				}
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}
		
		try {
			if(!orderData.isNull("demandLabel")){
				// demandLabel is a bit set. Bit 1 means same-city, bit 2 means carry a small item,
				// and bit 4 means a receipt is provided. For example, 5 gives the notes label, the
				// same-city text, " , " and the receipt text. A value of 0 leaves only the label.
				int demandLabel = orderData.getInt("demandLabel");
				StringBuilder noteBuilder = new StringBuilder(getString(R.string.notes_label));
				// 处理同城交易状态码
				if ((demandLabel & 1) == 1) {
					noteBuilder.append(getString(R.string.same_city_trade));
				}
				// 处理捎带小件状态码
				if ((demandLabel & 2) == 2) {
					noteBuilder.append(", ");
					noteBuilder.append(getString(R.string.carry_back_small_kind));
				}
				// 处理提供小票确认状态码
				if ((demandLabel & 4) == 4) {
					noteBuilder.append(" , ");
					noteBuilder.append(getString(R.string.provide_small_ticket_certification));
				}
				notesText.setText(noteBuilder.toString());
			}
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
		}

		// 已交易详情，显示物流/订单信息
		if (getIntent().getIntExtra("com.renmevio.haidai.extra.TRADE_TYPE", TradeStatus.TRADING.ordinal()) != TradeStatus.TRADING.ordinal()) {
			if (!orderData.isNull("errandsNickname")) {
				try {
					carrierText.setText(getString(R.string.carrier_format, orderData.getString("errandsNickname")));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
			if (!orderData.isNull("orderCode")) {
				try {
					orderCodeText.setText(orderData.getString("orderCode"));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
			if (!orderData.isNull("acceptTime")) {
				try {
					tradeTimeText.setText(orderData.getString("acceptTime"));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
			if (!orderData.isNull("tradeUrl")) {
				try {
					tradeUrlText.setText(orderData.getString("tradeUrl"));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
		}
	}
	
	private void openEditBuy() {
		Intent intent = new Intent(this, PublishRequestBuyActivity.class);
		intent.setAction("com.renmevio.haidai.action.EDIT_BUY");
		// The whole order JSON is passed as a string, so the edit screen receives every field this
		// screen loaded.
		intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", orderData.toString());
		startActivity(intent);
	}
	
	private void deleteOrder() {
		try {
			// The dialog is shown before the id is read. That way the failure branch below can
			// dismiss it, and a missing id ends with a toast rather than a request.
			showLoadingDialog();
			String orderId = orderData.getString("id");
			StringBuilder urlStringBuilder = new StringBuilder();
			urlStringBuilder.append(ApiUrls.orderDeleteUrl);
			urlStringBuilder.append("/");
			urlStringBuilder.append(orderId);
			// The delete URL is the delete base, then "/", then the order's id. The reply goes to
			// the delete callbacks, not to this method.
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, urlStringBuilder.toString(), (org.json.JSONObject) null, 
					new ShoppingListDeleteCallback(this), new ShoppingListDeleteErrorCallback(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, true, false);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
			dismissLoadingDialog();
			// 删除失败
			Toast.makeText(getApplicationContext(), R.string.delete_failed, Toast.LENGTH_SHORT).show();
		}
	}	

	@Override
	protected void onEmptyViewInflated(View emptyView) {
		emptyView.setBackgroundResource(R.color.main_background_color);
	}
	
	@Override
	protected boolean hasLoadingView() {
		return true;
	}
	
	@Override
	public void finish() {
		if (RESULT_OK == resultCode) {
			Intent intent = new Intent();
			// The caller gets back the TRADE_POSITION it passed in, or -1 if it passed none.
			intent.putExtra("com.renmevio.haidai.extra.TRADE_POSITION", getIntent().getIntExtra("com.renmevio.haidai.extra.TRADE_POSITION", -1));
			setResult(resultCode, intent);
		}
		super.finish();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.textView_contact_carrier:
			try {
				Intent intent = new Intent(this, DialogListActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", orderData.getString("errandsID"));
				intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", orderData.getString("errandsNickname"));
				intent.putExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
				startActivity(intent);				
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}
			break;
		case R.id.textView_taobao_address:
			openWebUrl(tradeUrlText.getText().toString());
			break;
		case R.id.textView_edit_request_buy:
			openEditBuy();
			break;
		case R.id.textView_delete:
			deleteOrder();
			break;
		}		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The action bar is configured before the content view is set.
		initActionBar();
		
		setContentView(R.layout.activity_shppinglist);
		
		photoPager = (ViewPager)findViewById(R.id.viewPager_photo);
		// The adapter starts with no images. bindOrderDetail later gives it the photo array.
		photoPager.setAdapter(new ShoppingListImagePagerAdapter(this, null));
		
		pageIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		pageIndicator.setViewPager(photoPager);
		
		buyPlaceText = (TextView)findViewById(R.id.textView_buy_place);
		introductionText = (TextView)findViewById(R.id.textView_introduction);
		travelSubsidyText = (TextView)findViewById(R.id.textView_travel_subsidies);
		quantityText = (TextView)findViewById(R.id.textView_number);
		priceText = (TextView)findViewById(R.id.textView_price);
		totalPriceText = (TextView)findViewById(R.id.textView_total_price);
		notesText = (TextView)findViewById(R.id.textView_notes);
		carrierText = (TextView)findViewById(R.id.textView_carrier);
		contactCarrierText = (TextView)findViewById(R.id.textView_contact_carrier);
		contactCarrierText.setOnClickListener(this);
		orderCodeText = (TextView)findViewById(R.id.textView_order_number);
		tradeTimeText = (TextView)findViewById(R.id.textView_trade_time);
		tradeUrlText = (TextView)findViewById(R.id.textView_taobao_address);
		tradeUrlText.setOnClickListener(this);
		tradeUrlText.setOnLongClickListener(this);
		editBuyButton = (TextView)findViewById(R.id.textView_edit_request_buy);
		editBuyButton.setOnClickListener(this);
		deleteButton = (TextView)findViewById(R.id.textView_delete);
		deleteButton.setOnClickListener(this);
		
		// Trading orders hide the carrier, order, time and link sections. Every other trade type
		// hides the edit and delete buttons instead.
		if (getIntent().getIntExtra("com.renmevio.haidai.extra.TRADE_TYPE", TradeStatus.TRADING.ordinal()) == TradeStatus.TRADING.ordinal()) {
			findViewById(R.id.layout_carrier).setVisibility(View.GONE);
			findViewById(R.id.layout_order).setVisibility(View.GONE);
			findViewById(R.id.layout_time).setVisibility(View.GONE);
			findViewById(R.id.layout_taobao).setVisibility(View.GONE);
		} else {
			editBuyButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View view) {
		boolean result = true;
		// Returning false when the link text is empty leaves the long press unconsumed. Otherwise
		// the text is copied to the clipboard and the press is consumed.
		if (TextUtils.isEmpty(tradeUrlText.getText().toString())) {
			result = false;
		} else {
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(tradeUrlText.getText());
			// 复制成功
			Toast.makeText(getApplicationContext(), R.string.clip_success, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}		
		return result;
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The order is requested only after onCreate has bound every view, so bindOrderDetail has
		// targets for all the fields it writes.
		loadOrderDetail();	
	}

}
