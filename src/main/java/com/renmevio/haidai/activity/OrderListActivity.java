/*
 * Shows a paged, pull-to-refresh list of the user's orders filtered by one status code, and turns
 * taps on each row's left and right buttons into order actions. onPostCreate reads the status
 * filter from the intent and loads page 1. onRefresh resets to page 1 and replaces the rows, while
 * onLoadMore moves to the next page and appends. A button tap reads the row's numeric status and
 * goes through dispatchLeftAction or dispatchRightAction, which post status changes, refund or
 * reminder requests, open tracking, show the carrier rating dialog or start payment. Payment
 * records the row in pendingPosition so that onActivityResult can mark that row paid.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.OrderAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.fragment.EvaluateCarrierDialogFragment;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener, LoadMoreListener, OnItemViewClickListener {

	/**
	 * onActivityResult treats a result as a payment result only when it has this request code
	 * together with result code 1.
	 */
	private static final int REQUEST_PAY = 0;

	/**
	 * One-based page index placed in the list URL. onRefresh resets it to 1 and onLoadMore
	 * increments it before each request.
	 */
	private int page = 1;

	/**
	 * Status filter posted with each list request. The value -1 sends no body, so no filter is
	 * applied. onPostCreate overwrites it from the intent, with 35 as the default.
	 */
	int orderState = 35;
	LoadMoreListView listView;
	OrderAdapter orderAdapter;

	private SwipeRefreshLayout refreshLayout;
	/**
	 * Created on first use and then reused; only its order id changes between shows.
	 */
	private EvaluateCarrierDialogFragment evaluateFragment;

	/** 发起支付的item位置 */
	private int pendingPosition = -1;

	/**
	 * Left button by status: 6 opens tracking, 35 posts status 85 and 65 posts status 9. Any other
	 * status does nothing.
	 */
	private void dispatchLeftAction(int position, int orderState, JSONObject orderItem) {
		switch (orderState) {
		case 6:
			// 查看物流
			openTrackTrade(orderItem);
			break;

		case 35:
			// 取消订单
			cancelOrder(position, orderItem);
			break;

		case 65:
			requestDelivery(position, orderItem);
			break;
		}
	}

	private void cancelOrder(int position, JSONObject orderItem) {

		// The row position goes to the success callback along with this activity.
		postOrderStatus(85, orderItem, new OrderStatusUpdater(this, position));
	}

	/**
	 * 修改订单状态
	 * 
	 * @param status
	 *            订单状态
	 * @param orderItem
	 *            订单项
	 * @param runnable
	 *            响应成功后执行该代码
	 */
	private void postOrderStatus(final int status, JSONObject orderItem, final Runnable runnable) {
		// Returns before the loading dialog is shown, so a row without an id shows no feedback at
		// all.
		if (orderItem == null || orderItem.isNull("id")) {
			return;
		}

		try {
			// The dialog is shown before the JSON is read, so the catch below must dismiss it.
			showLoadingDialog();

			String orderId = orderItem.getString("id");
			JSONObject param = new JSONObject();
			param.put("orderID", orderId);
			// The status is sent as a string; for example, 85 becomes "85".
			param.put("status", String.valueOf(status));

			JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.orderUpdateStatusUrl,
					param, new OrderActionCallback(this, runnable), new OrderOperateFailListener(
							this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);

		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
			Toast.makeText(getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT)
					.show();
			dismissLoadingDialog();
		}
	}

	/**
	 * 请求支付
	 * 
	 * @throws JSONException
	 */
	private void requestPayment(JSONObject order) throws JSONException {

		// Builds the pre-sign message from the order and the logged-in user, then posts it for
		// signing with the message handed to OrderPayCallback. Unlike PaymentActivity, a missing
		// orderCode aborts here instead of falling back to a random number.
		PreSignMessageUtil psm = new PreSignMessageUtil();

		// 应用标识
		psm.appId = "YOUR_BRAMELIO_APP_ID";
		// 支付通道类型
		psm.payChannelType = "12";
		// 商户订单号
		if (order.isNull("orderCode")) {
			// dispatchRightAction's JSONException catch shows the order-state toast for it.
			throw new JSONException("order state exception");
		}
		psm.mhtOrderNo = order.getString("orderCode");
		// 商户订单名称
		String productName;
		if (!order.isNull("itemName")) {
			productName = order.getString("itemName");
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
		float total = Float.parseFloat(order.getString("total"));
		// Converts yuan to fen, rounded to the nearest fen. For example, total "4.99" becomes 499.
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
		// dispatchRightAction runs the login check before calling this method.
		psm.consumerId = userInfo.getUserId();
		psm.consumerName = userInfo.getNickname();
		String message = psm.generatePreSignMessage();

		// The 1 here is Volley's Method.POST value.
		OrderPayDataRequest request = new OrderPayDataRequest(this, 1,
				"https://pay.example/pay-server/paynow/sign", new OrderPayCallback(this, message), new OrderNoopErrorListener(
						this), message);
		RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
	}

	/**
	 * Right button by status: 35 pays, 5 reminds, 6 posts 65, and 7, 8 and 85 post 9. 65 opens the
	 * rating dialog, 97 posts 85, and 4, 95 and 96 go to requestRefund. Other statuses do nothing.
	 */
	private void dispatchRightAction(int position, int orderState, JSONObject orderItem) {

		switch (orderState) {
		case 35:
			// 付款
			if (NetworkUtils.checkNetwork(getApplicationContext(), true)) {
				// Payment starts only if both the network check and the login check pass.
				if (UserSession.requireLoginByResId(R.string.please_login)) {
					try {
						// Set before the message is built, so it keeps this row even when
						// requestPayment throws.
						pendingPosition = position;
						requestPayment(orderItem);

					} catch (JSONException e) {
						ErrorLogger.logError(this, null, e);
						Toast.makeText(getApplicationContext(), R.string.order_state_exception_tips,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;

		case 5:
			remindDelivery(orderItem);
			break;

		case 6:
			// 确认收货
			confirmReceipt(position, orderItem);
			break;

		case 7:
		case 8:
		case 85:
			requestDelivery(position, orderItem);
			break;

		case 65:
			// 评价承运人
			showEvaluateDialog(orderItem);
			break;

		case 97:
			cancelOrder(position, orderItem);
			break;
		case 95:
		case 96:
			// 退款中不允许执行该操作
			requestRefund(position, orderState, orderItem);
			break;
		case 4:
			requestRefund(position, orderState, orderItem);
			break;
		}
	}

	private void confirmReceipt(int position, JSONObject orderItem) {
		// Posts status 65 and passes the row position to the success task.
		postOrderStatus(65, orderItem, new OrderStatusUpdateTask(this,
				position));
	}

	/**
	 * 查看订单的物流信息
	 */
	private void openTrackTrade(JSONObject orderItem) {
		if (orderItem == null || orderItem.isNull("id")) {
			return;
		}

		Intent intent = new Intent(this, TrackTradeActivity.class);
		// The whole order JSON is passed as a string, not just its id.
		intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", orderItem.toString());
		startActivity(intent);
	}

	/**
	 * 请求退款
	 */
	private void requestRefund(int position, int status, JSONObject orderItem) {
		// Statuses 95 and 96 stop here with a toast, and no request is sent.
		if (status == 95 || status == 96) {
			Toast.makeText(getApplicationContext(), R.string.refund_process_please_wait,
					Toast.LENGTH_SHORT).show();
			return;
		}

		try {
			JSONObject params = new JSONObject();
			params.put("orderID", orderItem.getString("id"));

			// The dialog is shown only after the params are built, so the JSONException path has
			// no dialog to dismiss.
			showLoadingDialog();
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.orderRequestRefundUrl,
					params, new OrderStatusCallback(this, position), new OrderListErrorListener(
							this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);

		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
	}

	/**
	 * 请求承运人发货
	 */
	private void requestDelivery(int position, JSONObject orderItem) {
		// Posts status 9; the success task receives the row position.
		postOrderStatus(9, orderItem, new OrderRemoveTask(this,
				position));
	}

	/**
	 * 显示评价对话框
	 * 
	 * @param orderItem
	 *            订单项
	 */
	private void showEvaluateDialog(JSONObject orderItem) {
		if (orderItem == null || orderItem.isNull("id")) {
			return;
		}

		if (null == evaluateFragment) {
			evaluateFragment = new EvaluateCarrierDialogFragment();
		}
		try {
			evaluateFragment.setOrderId(orderItem.getString("id"));
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
		evaluateFragment.show(getSupportFragmentManager(), "evaluate_carrier");
	}

	/**
	 * 加载订单数据
	 * 
	 * @param append
	 *            是否追加
	 */
	private void loadOrders(boolean append) {
		try {
			JSONObject params = null;
			// With -1, params stays null and the POST carries no body.
			if (-1 != orderState) {
				params = new JSONObject();
				params.put("status", String.valueOf(orderState));
			}

			// For page 3 the path ends in "/3/20", meaning 20 rows per page.
			StringBuilder url = new StringBuilder(ApiUrls.userItemUrl).append("/").append(page)
					.append("/").append(20);
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, url.toString(), params,
					new OrderListResponseListener(this, append), new OrderListLoadErrorListener(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);

		} catch (JSONException e) {
			Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT)
					.show();
			ErrorLogger.logError(this, null, e);
			// A failure to build the request closes the screen instead of leaving an empty list.
			finish();
		}
	}

	private void remindDelivery(JSONObject orderItem) {

		try {
			JSONObject params = new JSONObject();
			params.put("orderID", orderItem.getString("id"));

			showLoadingDialog();
			JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.orderRemindDeliveryUrl,
					params, new OrderReminderCallback(this), new OrderListRemindErrorListener(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);

		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
	}

	/**
	 * 设置ActionBar
	 */
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(getIntent().getStringExtra("com.renmevio.haidai.extra.TITLE"));
		actionBar.setIcon(R.drawable.empty_icon);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Stops all three loading indicators and then shows or hides the empty view depending on
	 * whether the adapter has any rows.
	 */
	final void refreshList() {
		dismissLoadingView(true);
		refreshLayout.setRefreshing(false);
		dismissLoadingDialog();

		// A null adapter counts as empty.
		if (null == orderAdapter || orderAdapter.getCount() < 1) {
			showEmptyView();

		} else {
			hideEmptyView();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadOrders(false);
	}

	@Override
	public void onItemClick(View v, int position) {
		JSONObject orderItem = orderAdapter.getOrder(position);
		if (orderItem == null || orderItem.isNull("status")) {
			return;
		}

		int state;
		try {
			// getInt also accepts a numeric string, so the "4" written by onActivityResult reads
			// back as 4.
			state = orderItem.getInt("status");
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
			return;
		}

		// Only the two row buttons are routed here; a tap on the row itself reaches the other
		// onItemClick.
		switch (v.getId()) {
		case R.id.textView_left:
			// 左按钮
			dispatchLeftAction(position, state, orderItem);
			break;

		case R.id.textView_right:
			// 右按钮
			dispatchRightAction(position, state, orderItem);
			break;
		}
	}

	@Override
	protected boolean hasLoadingView() {
		return true;
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, so page 2 is requested after the first scroll to
		// the end.
		page++;
		loadOrders(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_PAY == requestCode && resultCode == 1) {
			// respCode "00" is the only value treated as success; any other code leaves the row
			// unchanged.
			String code = data.getExtras().getString("respCode");
			if ("00".equals(code)) { // 判断respCode=00即支付成功
				try {
					// Marks the paid row as status 4, so its right button now leads to
					// requestRefund.
					orderAdapter.getOrder(pendingPosition).put("status",
							String.valueOf(4));
					orderAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupActionBar();
		setContentView(R.layout.activity_order_list);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_refresh_order);
		refreshLayout.setOnRefreshListener(this);
		listView = (LoadMoreListView) findViewById(R.id.listView_order);
		listView.setLoadMoreListener(this);
		listView.setOnItemClickListener(this);
		// The adapter starts with null data, so the list is empty until the first response
		// arrives.
		orderAdapter = new OrderAdapter(this, null);
		orderAdapter.setListener(this);
		listView.setAdapter(orderAdapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		try {
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("com.renmevio.haidai.extra.ORDER_ID", orderAdapter.getOrder(position).getString("id"));
			startActivity(intent);

		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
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
		// Read here, after onCreate has bound the views, and immediately used for the first load.
		orderState = getIntent().getIntExtra("com.renmevio.haidai.extra.ORDER_STATE", 35);
		loadOrders(false);
	}

}
