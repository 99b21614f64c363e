/*
 * Confirmation screen for buying one item. It shows the item, quantity, price and delivery address
 * from a JSON extra, lets the user pick or add an address, and runs one of three flows chosen by
 * the intent action when the pay button is pressed. The DOCUMENTARY action posts a copy of the buy
 * data to create an order, PLACE_ORDER posts the order id with the address, and any other action
 * builds a payment pre-sign message and sends it for signing. loadBuyData runs in onPostCreate,
 * after onCreate has bound every view, and sets the address that checkAddress and both posting
 * flows read.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款
 * 
 */
public class PaymentActivity extends BaseActivity implements View.OnClickListener {

	private TextView nameText, phoneText, addressText;
	private ImageView thumbnailView;
	private TextView titleText;
	private TextView priceText;
	private TextView locationText;
	private TextView numberText;
	private TextView totalPriceText;
	private TextView payPriceText;
	/**
	 * Parsed from the BUY_DATA extra in loadBuyData; the screen finishes when it is missing or
	 * cannot be parsed.
	 */
	JSONObject buyData;
	private EditText messageEdit;
	TextView payButton;
	/**
	 * Amount in yuan. It stays 0 when the buy data has no total and feeds the displayed prices,
	 * the unit price and the payment amount.
	 */
	private float total = 0f;

	/**
	 * Starts as the app's default address and is replaced by the address returned from the address
	 * screens.
	 */
	private JSONObject address;

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(R.drawable.empty_icon);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Without usable buy data, the method shows a toast and finishes. Otherwise it fills each view
	 * from an optional field and skips any field that is null or missing.
	 */
	private void loadBuyData() {
		if (getIntent().hasExtra("com.renmevio.haidai.extra.BUY_DATA")) {
			String data = getIntent().getStringExtra("com.renmevio.haidai.extra.BUY_DATA");
			try {
				buyData = new JSONObject(data);
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
				buyData = null;
			}
		}

		if (null == buyData) {
			Toast.makeText(getApplicationContext(), R.string.load_buy_list_failed,
					Toast.LENGTH_SHORT).show();
			finish();

		} else {
			// 显示地址
			address = HdApplication.getInstance().getAppConfig().getDefaultAddress();
			showAddress();

			if (!buyData.isNull("photoList")) {
				try {
					JSONArray photos = buyData.getJSONArray("photoList");
					if (null != photos && photos.length() > 0) {
						ImageLoaderHelper.getImageLoader(getApplicationContext())
								.displayImage(photos.getString(0), thumbnailView);
					}
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}

			if (!buyData.isNull("itemName")) {
				try {
					titleText.setText(buyData.getString("itemName"));
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}

			if (!buyData.isNull("origin")) {
				try {
					locationText.setText(buyData.getString("origin"));
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}

			// Defaults to 1 if the field is absent or cannot be read as an int; a read failure is
			// ignored without logging.
			int quantity = 1;
			if (!buyData.isNull("quantity")) {
				try {
					quantity = buyData.getInt("quantity");
				} catch (JSONException e) {
				}
			}
			numberText.setText("x" + quantity);

			if (!buyData.isNull("total")) {
				try {
					total = Float.parseFloat(buyData.getString("total"));
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}

			// String.valueOf prints the float as is; for example, 4.5 shows as "4.5".
			totalPriceText.setText(getString(R.string.rmb_price_format, String.valueOf(total)));
			payPriceText.setText(getString(R.string.payment_amount_format, String.valueOf(total)));

			// Unit price is total divided by quantity, shown to one decimal place. For example, 10
			// and 3 give 3.333…, which shows as "3.3". A total of 0 shows the agreed-price text
			// instead.
			float price = total / quantity;
			if (price > 0) {
				DecimalFormat decimalFormat = new DecimalFormat("0.0");
				priceText.setText(getString(R.string.rmb_price_format, decimalFormat.format(price)));
			} else {
				priceText.setText(R.string.product_agreement_price);
			}

			if (!buyData.isNull("description")) {
				try {
					messageEdit.setText(buyData.getString("description"));
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}
		}
	}

	/**
	 * 显示地址
	 */
	private void showAddress() {
		// A null address or an empty name both show the add-address prompt with the phone and
		// address rows hidden.
		if (address == null) {
			nameText.setText(R.string.add_new_address);
			phoneText.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);

		} else {
			String name = null;
			if (!address.isNull("name")) {
				try {
					name = address.getString("name");
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}

			if (TextUtils.isEmpty(name)) {
				nameText.setText(R.string.add_new_address);
				phoneText.setVisibility(View.GONE);
				addressText.setVisibility(View.GONE);

			} else {
				nameText.setText(name);
				phoneText.setVisibility(View.GONE);
				addressText.setVisibility(View.GONE);

				if (!address.isNull("phone")) {
					try {
						phoneText.setVisibility(View.VISIBLE);
						phoneText.setText(address.getString("phone"));
					} catch (JSONException e) {
						ErrorLogger.logError(this, null, e);
					}
				}

				// Phone and address rows are hidden above and made visible only when present, so
				// none is left from an earlier address.
				if (address != null && !address.isNull("address")) {
					try {
						addressText.setVisibility(View.VISIBLE);
						addressText.setText(address.getString("address"));
					} catch (JSONException e) {
						ErrorLogger.logError(this, null, e);
					}
				}
			}
		}
	}

	/**
	 * 发起支付
	 */
	final void submitPayment() {
		// Same message layout as the order list's payment. If orderCode is missing or unreadable,
		// a random UUID is used as the order number.
		PreSignMessageUtil psm = new PreSignMessageUtil();
		// 支付通道类型
		psm.payChannelType = "12";
		// 应用标识
		psm.appId = "YOUR_BRAMELIO_APP_ID";

		// 商户订单号
		if (!buyData.isNull("orderCode")) {
			try {
				psm.mhtOrderNo = buyData.getString("orderCode");
			} catch (JSONException e) {
				psm.mhtOrderNo = UUID.randomUUID().toString();
			}
		} else {
			psm.mhtOrderNo = UUID.randomUUID().toString();
		}

		// 商户订单名称
		String productName;
		if (!buyData.isNull("itemName")) {
			try {
				productName = buyData.getString("itemName");
			} catch (JSONException e) {
				productName = getString(R.string.daibei_trade);
			}
		} else {
			productName = getString(R.string.daibei_trade);
		}
		psm.mhtOrderName = productName;

		// 订单描述
		psm.mhtOrderDetail = getString(R.string.order_detail_format, productName);
		// 订单类型
		psm.mhtOrderType = "01";
		// 订单币种，156代表人民币
		psm.mhtCurrencyType = "156";
		// 订单金额，单位为分
		psm.mhtOrderAmt = String.valueOf(Math.round(total * 100));
		// 订单超时时间（秒）
		psm.mhtOrderTimeOut = "3600";

		// 商户请求时间，格式为yyyyMMddHHmmss
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		psm.mhtOrderStartTime = format.format(new Date());

		// 服务器通知地址
		psm.notifyUrl = ApiUrls.payNotifyUrl;

		// 字符集
		psm.mhtCharset = "UTF-8";
		// 商户保留域
		psm.mhtReserved = "shopapp";
		// 消费者信息
		UserInfo userInfo = HdApplication.getInstance().getUserData();
		psm.consumerId = userInfo.getUserId();
		psm.consumerName = userInfo.getNickname();
		String message = psm.generatePreSignMessage();

		// The 1 here is Volley's Method.POST value; the success callback receives the pre-sign
		// message.
		PaymentPayDataRequest request = new PaymentPayDataRequest(this, 1,
				"https://pay.example/pay-server/paynow/sign", new PaymentPayCallback(this, message),
				new PaymentNoopErrorListener(this), message);
		RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
	}

	/**
	 * 发布订单
	 */
	private void submitDocumentary() {
		// With no valid address, the method only shows a toast and sends nothing.
		if (!checkAddress()) {
			return;
		}

		showLoadingDialog();
		try {
			// A missing photoList makes buildPublishData throw, which the catch below turns into
			// the publish-failed toast.
			JSONObject params = buildPublishData();
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.orderCreateUrl, params,
					new PaymentOrderCreatedCallback(this), new PaymentPublishErrorListener(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);

		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), R.string.publish_failed, Toast.LENGTH_SHORT)
					.show();
			ErrorLogger.logError(this, null, e);
			dismissLoadingDialog();
		}
	}

	/**
	 * 下单
	 */
	private void placeOrder() {
		if (!checkAddress()) {
			return;
		}

		showLoadingDialog();
		try {
			JSONObject params = new JSONObject();
			// The payMode value matches the payChannelType used in submitPayment.
			params.put("orderID", buyData.getString("orderID"));
			params.put("payMode", "12");
			// The address is nested as a JSON object, not as a string.
			params.put("address", address);
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.orderPlaceUrl, params,
					new PaymentStatusCallback(this), new PaymentPlaceOrderErrorListener(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);

		} catch (JSONException e) {
			Toast.makeText(getApplicationContext(), R.string.place_order_failed,
					Toast.LENGTH_SHORT).show();
			ErrorLogger.logError(this, null, e);
			dismissLoadingDialog();
		}
	}

	/**
	 * 检查地址
	 */
	private boolean checkAddress() {
		// An address is valid only if it is non-null and has a non-empty name; otherwise the
		// method shows the same toast every time and returns false.
		boolean result = true;
		try {
			if (null == address
					|| address.isNull("name")
					|| TextUtils.isEmpty(address.getString("name"))) {
				result = false;
				Toast.makeText(getApplicationContext(), R.string.address_can_not_be_empty,
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			result = false;
			ErrorLogger.logError(this, null, e);
			Toast.makeText(getApplicationContext(), R.string.address_can_not_be_empty,
					Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * 构建发布数据
	 * 
	 * @throws JSONException
	 */
	private JSONObject buildPublishData() throws JSONException {
		// Joins the photo URLs with ";". For example, ["a","b","c"] becomes "a;b;c", and an empty
		// array becomes "".
		StringBuilder sb = new StringBuilder();
		JSONArray photoList = buyData.getJSONArray("photoList");
		for (int i = 0; i < photoList.length(); i++) {
			sb.append(photoList.getString(i));
			if (i != photoList.length() - 1) {
				sb.append(";");
			}
		}
		// The joined string goes into a copy, so buyData keeps its array for a retry.
		JSONObject data = new JSONObject(buyData.toString());
		data.put("photoList", sb.toString());

		String msg = messageEdit.getText().toString();
		// Typed text replaces the description only if the field is not empty; otherwise the buy
		// data's own description is kept.
		if (!TextUtils.isEmpty(msg)) {
			data.put("description", msg);
		}

		data.put("address", address);
		// Returns the copy of buyData, with photoList, description and address changed.
		return data;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11 is the choose-address screen and 12 is the add-address screen. Both return the
		// address as a JSON string extra, which replaces the current address and is redrawn.
		if ((11 == requestCode || 12 == requestCode) && RESULT_OK == resultCode) {
			String addressJson = data.getStringExtra("com.renmevio.haidai.extra.ADDRESS");
			try {
				address = new JSONObject(addressJson);
				showAddress();
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
			}

		} else if (0 == requestCode && 1 == resultCode) {
			String code = data.getExtras().getString("respCode");
			// On success, the screen opens the order detail by orderID and then closes itself.
			if ("00".equals(code)) { // 判断respCode=00即支付成功

				try {
					Intent intent = new Intent(this, OrderDetailActivity.class);
					intent.putExtra("com.renmevio.haidai.extra.ORDER_ID", buyData.getString("orderID"));
					startActivity(intent);
					finish();

				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_address:
		case R.id.textView_address:
			// 选择收货地址
			try {
				// With no usable name, the user is sent to add a new address as the default;
				// otherwise the user is sent to choose from saved addresses.
				if (null == address || address.isNull("name")
						|| TextUtils.isEmpty(address.getString("name"))) {
					// 无地址信息，新增地址
					Intent intent = new Intent(this, AddressEditActivity.class);
					intent.putExtra("com.renmevio.haidai.extra.AS_DEFAULT_ADDRESS", true);
					startActivityForResult(intent, 12);

				} else {
					// 选择地址
					Intent intent = new Intent(this, AddressManageActivity.class);
					intent.setAction("com.renmevio.haidai.action.CHOSE_ADDRESS");
					startActivityForResult(intent, 11);
				}
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
			}
			break;

		case R.id.textView_pay:
			// Which flow the pay button runs depends only on the action of the launching intent.
			if ("com.renmevio.haidai.action.DOCUMENTARY".equals(getIntent().getAction())) {
				submitDocumentary();

			} else if ("com.renmevio.haidai.action.PLACE_ORDER".equals(getIntent().getAction())) {
				placeOrder();

			} else {
				submitPayment();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		setContentView(R.layout.activity_payment);

		nameText = (TextView) findViewById(R.id.textView_name);
		phoneText = (TextView) findViewById(R.id.textView_phone);
		addressText = (TextView) findViewById(R.id.textView_address);
		findViewById(R.id.layout_address).setOnClickListener(this);
		thumbnailView = (ImageView) findViewById(R.id.imageView_thumbnail);
		titleText = (TextView) findViewById(R.id.textView_title);
		priceText = (TextView) findViewById(R.id.textView_price);
		locationText = (TextView) findViewById(R.id.textView_buy_location);
		numberText = (TextView) findViewById(R.id.textView_number);
		totalPriceText = (TextView) findViewById(R.id.textView_total_price);

		// Sets the title after setupActionBar has turned on title display.
		setTitle(R.string.confirm_order);

		payPriceText = (TextView) findViewById(R.id.textView_pay_price);
		payButton = (TextView) findViewById(R.id.textView_pay);
		payButton.setOnClickListener(this);

		messageEdit = (EditText) findViewById(R.id.editText_leave_message);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate, so every view that loadBuyData and showAddress write to is already
		// bound.
		loadBuyData();
	}
}
