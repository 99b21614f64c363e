/*
 * Lets the user confirm an order or request a purchase for shopping-list data that arrives as a
 * JSON string extra. onCreate reads the source from the intent and sets up the widgets: for source
 * 1 it locks the title and price and hides the subsidy and tag checkboxes. onPostCreate then fills
 * the form from the JSON, so the views must already exist. Seek bar changes recompute the shown
 * total. publish validates the form, builds a JSON body and posts it through the shared request
 * manager, to the update URL when the intent action is the edit action and to the create URL
 * otherwise. buyData is read twice: once when the form is filled, and again at publish for the
 * photo list and ids.
 */
package com.renmevio.haidai.activity;

import android.os.Bundle;
import android.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全屏输入页，包括实际的购物清单的填写以及确认购买
 */
public class ShoppingListPublishActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private EditText titleEditText;
	EditText priceEditText;
	private EditText leaveMessageEditText;
	private TextView locationTextView;
	TextView totalCostTextView;
	private ImageView subtractButton;
	private ImageView plusButton;
	private TextView quantityTextView;
	private TextView subsidyTextView;
	SeekBar subsidySeekBar;
	private CheckBox sameCityCheckBox;
	private CheckBox smallKindCheckBox;
	private CheckBox smallTicketCheckBox;
	private TextView publishTextView;
	/**
	 * Parsed from the BUY_DATA extra. It stays null when the extra is missing or cannot be parsed,
	 * and the activity then finishes. buildPublishJson reads photoList and the ids from it again.
	 */
	private JSONObject buyData;
	/**
	 * Always writes two decimals and drops a leading zero, e.g. 12.5 gives "12.50" and 0.05 gives
	 * ".05". Float.valueOf still parses ".05" back to 0.05.
	 */
	final DecimalFormat priceFormat = new DecimalFormat("#.00");
	// 1：海带行程下单，2：推荐，其他：黑板分享
	private int buySource = 1;

	/**
	 * 设置数量
	 * 
	 * @param increase
	 *            true：增加一个，false：减少一个
	 */
	private void changeQuantity(boolean increase) {
		// The count is kept only as the view's text. Decreasing stops at 1 (1 stays 1), and
		// increasing has no upper bound.
		int number = Integer.parseInt(quantityTextView.getText().toString());
		if (increase) {
			++number;
		} else {
			if (number > 1) {
				--number;
			}
		}
		quantityTextView.setText(number + "");
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setIcon(R.drawable.empty_icon);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * 用从上一个页面中读到的购物清单数据填充表单
	 */
	private void fillFormFromBuyData() {
		// Without the extra, buyData keeps its initial null and the failure branch below runs.
		if (getIntent().hasExtra("com.renmevio.haidai.extra.BUY_DATA")) {
			try {
				buyData = new JSONObject(
						getIntent().getStringExtra("com.renmevio.haidai.extra.BUY_DATA"));
			} catch (JSONException e) {
				ErrorLogger.log(this, null, e);
				buyData = null;
			}
		}

		// Finishing here closes the form before a publish could read the null buyData.
		if (null == buyData) {
			Toast.makeText(getApplicationContext(),
					R.string.load_buy_list_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			if (!buyData.isNull("itemName")) {
				// 商品名称
				try {
					titleEditText.setText(buyData.getString("itemName"));
					titleEditText.setSelection(titleEditText.getText()
							.length());
				} catch (JSONException e) {
					ErrorLogger.log(this, null, e);
				}
			}
			if (!buyData.isNull("price")) {
				// 商品价格
				try {
					priceEditText.setText(buyData.getString("price"));
				} catch (JSONException e) {
					ErrorLogger.log(this, null, e);
				}
			}

			if (!buyData.isNull("destinationCountry")) {
				try {
					locationTextView.setText(buyData
							.getString("destinationCountry"));
				} catch (JSONException e) {
					ErrorLogger.log(this, null, e);
				}
			}

			// Runs after destinationCountry, so when both keys are present the origin text is what
			// stays shown.
			if (!buyData.isNull("origin")) {
				try {
					locationTextView.setText(buyData.getString("origin"));
				} catch (JSONException e) {
					ErrorLogger.log(this, null, e);
				}
			}

			// An edited request brings its quantity and message along.
			if (!buyData.isNull("quantity")) {
				quantityTextView.setText(buyData.optString("quantity"));
			}
			if (!buyData.isNull("description")) {
				leaveMessageEditText.setText(buyData.optString("description"));
			}

			// Calling onProgressChanged directly fills the subsidy and total texts even when
			// progress is already 0. For other sources, setProgress(15) relies on the listener to
			// refresh them.
			if (1 == buySource) {
				subsidySeekBar.setProgress(0);
				onProgressChanged(subsidySeekBar, 0, false);
			} else {
				subsidySeekBar.setProgress(15);
			}

		}
	}

	/**
	 * 发布购物单
	 */
	private void publish() {
		if (!validateInput()) {
			return;
		}

		// On local failure the dialog is dismissed in the catch below. After the request is
		// queued, dismissing it is left to the callbacks.
		showLoadingDialog();
		try {
			// An unparsable price or quantity fails the publish as a JSON error does.
			JSONObject json = buildPublishJson();
			JsonObjectRequest request = new JsonObjectRequest(
					Method.POST, isEditing() ? ApiUrls.orderUpdateUrl : ApiUrls.orderCreateUrl, json,
					new ShoppingListPublishCallback(this), new ShoppingListPublishErrorCallback(
							this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request,
					true, false);
		} catch (JSONException | NumberFormatException e) {
			Toast.makeText(getApplicationContext(), R.string.publish_failed,
					Toast.LENGTH_SHORT).show();
			ErrorLogger.log(this, null, e);
			dismissLoadingDialog();
		}
	}

	/**
	 * 验证输入内容
	 * 
	 * @return 是否正确
	 */
	private boolean validateInput() {
		// Checks run in order and only the first failure shows a toast. The subsidy check is
		// skipped for source 1, whose seek bar is hidden.
		boolean result = false;
		if (TextUtils.isEmpty(titleEditText.getText())) {
			Toast.makeText(getApplicationContext(),
					R.string.product_name_is_empty_tips, Toast.LENGTH_SHORT)
					.show();
		} else if (1 != buySource
				&& subsidySeekBar.getProgress() <= 0) {
			Toast.makeText(getApplicationContext(),
					R.string.please_choose_the_travel_subsidy,
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * 创建发布用的json
	 * 
	 * @return
	 * @throws JSONException
	 */
	private JSONObject buildPublishJson() throws JSONException {
		JSONObject json = new JSONObject();
		// 商品名称
		json.put("itemName", titleEditText.getText().toString());
		// 说明
		json.put("description", leaveMessageEditText.getText().toString());
		// 照片列表
		StringBuilder sbPhotoList = new StringBuilder();
		// Throws JSONException when photoList is absent, which publish reports as a failure. The
		// entries are joined with ";", e.g. ["a","b","c"] gives "a;b;c" and an empty array gives
		// "".
		JSONArray photoArray = buyData.getJSONArray("photoList");
		for (int i = 0; i < photoArray.length(); ++i) {
			sbPhotoList.append(photoArray.getString(i));
			if (i != photoArray.length() - 1) {
				sbPhotoList.append(";");
			}
		}
		json.put("photoList", sbPhotoList.toString());
		// 出发地
		json.put("origin", locationTextView.getText().toString());
		// 价格
		json.put("price", Float.parseFloat(priceEditText.getText().toString()));
		// 数量
		json.put("quantity",
				Integer.parseInt(quantityTextView.getText().toString()));
		// 补助比率
		if (1 == buySource) {
			json.put("feeRate", 0.0);
		} else {
			// Example: progress 15 gives 0.15, formatted as "0.15", sent as 0.15. Progress 5 gives
			// ".05", sent as 0.05.
			float subsidyRate = (float) subsidySeekBar.getProgress() / 100f;
			json.put("feeRate", Float.valueOf(priceFormat.format(subsidyRate)));
		}

		// 需求标签
		json.put("demandLabel", getDemandLabel());

		// Editing is checked first, so an edited order sends only its order id whatever its
		// source.
		if (isEditing()) {
			// The list sends the order as orderID, the order detail as id.
			json.put("orderID", buyData.has("orderID") ? buyData.getString("orderID") : buyData.getString("id"));
		} else if (1 == buySource) {
			// 行程id
			json.put("errandsID", buyData.getString("errandsID"));
			// 飞行日程条目ID
			json.put("scheduleItemID", buyData.getString("scheduleItemID"));
		} else if (2 == buySource) {
			json.put("recommendID", buyData.getString("recommendID"));
		} else {
			// 黑板分享ID
			json.put("shareID", buyData.getString("recommendID"));
		}
		return json;
	}

	private boolean isEditing() {
		return "com.renmevio.haidai.action.EDIT_BUY".equals(getIntent().getAction());
	}

	/**
	 * 返回需求标签
	 * 
	 * @return
	 */
	public int getDemandLabel() {
		// Bit flags: same city 1, small kind 2, small ticket 4. Same city plus small ticket gives
		// 5. Hidden checkboxes are still read.
		int demandLabel = 0;
		if (sameCityCheckBox.isChecked()) {
			demandLabel |= 1;
		}

		if (smallKindCheckBox.isChecked()) {
			demandLabel |= 2;
		}

		if (smallTicketCheckBox.isChecked()) {
			demandLabel |= 4;
		}

		return demandLabel;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_subtract:
			changeQuantity(false);
			break;

		case R.id.imageView_plus:
			changeQuantity(true);
			break;

		case R.id.textView_publish:
			publish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupActionBar();
		setContentView(R.layout.activity_shopping_list);
		getWindow().setBackgroundDrawableResource(
				R.color.full_screen_dialog_bg_color);

		// Defaults to 1 when the extra is absent.
		buySource = getIntent().getIntExtra("com.renmevio.haidai.extra.BUY_SOURCE",
				1);

		// 填写表单部分
		titleEditText = (EditText) findViewById(R.id.editText_title);
		if (1 == buySource) {
			titleEditText.setEnabled(false);
			titleEditText.setFocusable(false);
			titleEditText.setFocusableInTouchMode(false);
		} else {
			titleEditText.setEnabled(true);
			titleEditText.setFocusable(true);
			titleEditText.setFocusableInTouchMode(true);
		}

		priceEditText = (EditText) findViewById(R.id.editText_price);
		if (1 == buySource) {
			priceEditText.setEnabled(false);
			priceEditText.setFocusable(false);
			priceEditText.setFilterTouchesWhenObscured(false);
		} else {
			priceEditText.setEnabled(true);
			priceEditText.setFocusable(true);
			priceEditText.setFilterTouchesWhenObscured(true);
		}
		priceEditText.addTextChangedListener(new ShoppingListPriceWatcher(this));
		leaveMessageEditText = (EditText) findViewById(R.id.editText_leave_message);
		locationTextView = (TextView) findViewById(R.id.textView_buy_location);
		if (1 == buySource) {
			locationTextView.setEnabled(false);
		} else {
			locationTextView.setEnabled(true);
		}
		locationTextView.setOnClickListener(this);
		totalCostTextView = (TextView) findViewById(R.id.textView_total_cost);
		subtractButton = (ImageView) findViewById(R.id.imageView_subtract);
		subtractButton.setOnClickListener(this);

		plusButton = (ImageView) findViewById(R.id.imageView_plus);
		plusButton.setOnClickListener(this);
		quantityTextView = (TextView) findViewById(R.id.textView_number);
		// Hidden for source 1, matching the zero feeRate in buildPublishJson and the skipped
		// subsidy check in validateInput.
		View travelSubsidiesView = findViewById(R.id.layout_travel_subsidies);
		if (1 == buySource) {
			travelSubsidiesView.setVisibility(View.GONE);
			setTitle(R.string.confirm_order);
		} else {
			travelSubsidiesView.setVisibility(View.VISIBLE);
			setTitle(R.string.confirm_request_buy);
		}
		subsidySeekBar = (SeekBar) findViewById(R.id.seekBar_travel_subsidies);
		if (1 == buySource) {
			subsidySeekBar.setVisibility(View.GONE);
		} else {
			subsidySeekBar.setVisibility(View.VISIBLE);
		}
		subsidySeekBar.setOnSeekBarChangeListener(this);
		subsidyTextView = (TextView) findViewById(R.id.textView_travel_subsidies);
		sameCityCheckBox = (CheckBox) findViewById(R.id.checkBox_same_city);
		if (1 == buySource) {
			sameCityCheckBox.setVisibility(View.GONE);
		} else {
			locationTextView.setVisibility(View.VISIBLE);
		}
		smallKindCheckBox = (CheckBox) findViewById(R.id.checkBox_small_kind);
		if (1 == buySource) {
			smallKindCheckBox.setVisibility(View.GONE);
		} else {
			smallKindCheckBox.setVisibility(View.VISIBLE);
		}

		smallTicketCheckBox = (CheckBox) findViewById(R.id.checkBox_small_ticket);
		if (1 == buySource) {
			smallTicketCheckBox.setVisibility(View.GONE);
		} else {
			smallTicketCheckBox.setVisibility(View.VISIBLE);
		}

		publishTextView = (TextView) findViewById(R.id.textView_publish);
		TextView totalPriceLabelView = (TextView) findViewById(R.id.textView_total_price_label);
		if (1 == buySource) {
			publishTextView.setText(R.string.confirm_request_order);
			totalPriceLabelView.setText(R.string.a_price);
		} else {
			publishTextView.setText(R.string.confirm_request_buy);
			totalPriceLabelView.setText(R.string.total);
		}
		publishTextView.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// The Up button closes the form without publishing.
		case android.R.id.home:
			finish();
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate has looked up every view, because filling writes into them and may
		// call onProgressChanged.
		fillFormFromBuyData();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Example: progress 15 shows "15%".
		StringBuilder sb = new StringBuilder(progress + "");
		sb.append("%");
		subsidyTextView.setText(sb.toString());

		float price = 0;
		// An empty price, or text that isn't a number such as ".", counts as 0.
		if (!TextUtils.isEmpty(priceEditText.getText().toString())) {
			try {
				price = Float.parseFloat(priceEditText.getText().toString());
			} catch (NumberFormatException e) {
				// Left at 0.
			}
		}

		// Example: price 100 and progress 15 give 100 + 15 = 115, shown as "115.00" through the
		// rmb format string.
		float totalCost = price + price * progress / 100f;
		totalCostTextView.setText(getString(R.string.rmb_price_format,
				priceFormat.format(totalCost)));
	}

	/**
	 * No-op; only progress changes matter here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
