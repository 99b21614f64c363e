/*
 * Shows one order fetched from the server and lets the user act on it according to its numeric
 * status. onPostCreate starts a Volley POST for the ID in the launching intent, and its response
 * listeners are built with this activity. applyOrderData stores the key fields (orderId,
 * errandsId, status, itemName, total, orderCode) and redraws every section from the order JSON:
 * status line, logistics, carrier, product, receiver, times and the three action buttons. A click
 * on the left, middle or right button switches on the stored status and runs the matching action.
 * An action may post a status, refund, remind or delay request, open another screen or the
 * evaluate dialog, or build a signed payment request. These actions read fields that
 * applyOrderData fills, so they rely on a load having been applied first.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelio.plugin.utils.PreSignMessageUtil;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.fragment.EvaluateCarrierDialogFragment;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    TextView statusText;
    private TextView logisticsInfoText;
    private View logisticsLayout;
    private View logisticsDivider;
    private TextView logisticsNewText;
    private TextView logisticsTimeText;
    private CircleImageView carrierHeader;
    private TextView carrierName;
    private ImageView thumbnail;
    private TextView titleText;
    private TextView priceText;
    private TextView originText;
    private TextView receiverName;
    private TextView receiverAddress;
    private TextView receiveTips;
    private TextView orderNumber;
    private TextView createTime;
    private TextView payTime;
    private View buttonLayout;
    private TextView leftButton;
    private TextView middleButton;
    private TextView rightButton;
    /**
     * Set only from the loaded order's "id" in applyOrderData. loadOrderDetail uses its own local
     * copy from the intent, so this stays null until a response has been applied.
     */
    private String orderId;
    private String orderCode;
    private String errandsId;
    private String errandsNickname;
    private String itemName;
    /**
     * Kept as the server's string. applyOrderData parses it to decide how the price is shown, and
     * startPayment parses it again to get the amount in fen.
     */
    private String total;
    /**
     * Numeric order state that picks the status label, the visible sections and what each button
     * does. applyOrderData resets it on every call and defaults it to 35 when the data has no
     * status.
     */
    private int status;
    /**
     * Full order JSON, read by onActivityResult, the logistics click, openPayment and
     * editBuyRequest. Each of those paths needs it to be non-null before it runs.
     */
    JSONObject orderData;
    /**
     * Created on first use and then reused for later evaluations; showEvaluateDialog refreshes its
     * order ID each time.
     */
    private EvaluateCarrierDialogFragment evaluateFragment;

    /**
     * Request code checked in onActivityResult. Only result code 1 with a "respCode" of "00" is
     * treated as a completed payment there.
     */
    private static final int RC_OPEN_UPACP = 0;

    @Override
    protected boolean hasLoadingView() {
        return true;
    }

    @Override
    protected boolean hasEmptyView() {
        return true;
    }

    /**
     * getActionBar returns null when the theme has no action bar, so this needs a theme that
     * provides one. Enabling the up arrow is what makes android.R.id.home reach
     * onOptionsItemSelected.
     */
    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.order_detail);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The load starts here, after onCreate has bound every view, so applyOrderData finds all the
     * views it writes to.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        loadOrderDetail();
    }


    /**
     * Hides both the full-screen loading view and the loading dialog. It sends no request and does
     * not redraw anything itself.
     */
    final void refreshOrder() {
        dismissLoadingView(true);
        dismissLoadingDialog();
    }

    /**
     * Only result code 1 for RC_OPEN_UPACP is handled, and every other code is ignored. On success
     * the order is redrawn locally as status 4, without reloading it from the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == RC_OPEN_UPACP){
            switch(resultCode){
                case 1:
                    // For result 1 the returned intent must carry extras, because they are read
                    // without a check.
                    String respCode = data.getExtras().getString("respCode");
                    if ("00".equals(respCode)) {
                        // Paid: mark the order as status 4 and redraw
                        try {
                            // After this put, applyOrderData sees status 4: it shows the
                            // wait_to_buy label and the logistics block, and shows the refund
                            // button only if the stored data marks the order refundable.
                            orderData.put("status", 4);
                            applyOrderData(orderData);
                        } catch (JSONException e) {
                            ErrorLogger.logError(this, null, e);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.textView_contact_carrier:{
                // Chat opens only with a network connection and a logged-in user. It uses the
                // carrier ID and nickname saved by applyOrderData and updateCarrierProfile, which
                // are null if no order has been applied yet.
                if(NetworkUtils.checkNetwork(getApplicationContext(), true)) {
                    if(UserSession.requireLoginByResId(R.string.please_login)) {
                        Intent intent = new Intent(this, DialogListActivity.class);
                        intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", errandsId);
                        intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", errandsNickname);
                        intent.putExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
                        intent.putExtra("com.renmevio.haidai.extra.SHOW_PRODUCT_LAYOUT", false);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.layout_logistics:{
                // openTradeTracking puts only the order JSON into its intent; the orderId argument
                // is not placed in the extras.
                openTradeTracking(orderId, orderData);
                break;
            }
            case R.id.textView_left:{
                // Each button passes the current status field, so the action taken matches the
                // label updateButtons drew for that same status.
                handleLeftAction(status);
                break;
            }
            case R.id.textView_middle:{
                handleMiddleAction(status);
                break;
            }
            case R.id.textView_right:{
                handleRightAction(status);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is set up before setContentView. The views below are looked up once and
        // kept in fields that applyOrderData fills on each load.
        setupActionBar();
        setContentView(R.layout.activity_order_detail);

        statusText = (TextView) findViewById(R.id.textView_state);
        logisticsInfoText = (TextView) findViewById(R.id.textView_logistics_info);
        logisticsLayout = findViewById(R.id.layout_logistics);
        // This activity is the click listener for the logistics row, the contact link and all
        // three action buttons; onClick tells them apart by view ID.
        logisticsLayout.setOnClickListener(this);
        logisticsDivider = findViewById(R.id.view_divider_logistics);
        logisticsNewText = (TextView) findViewById(R.id.textView_logistics_new);
        logisticsTimeText = (TextView) findViewById(R.id.textView_logistics_new_time);
        carrierHeader = (CircleImageView) findViewById(R.id.imageView_header);
        carrierName = (TextView) findViewById(R.id.textView_carrier_name);
        findViewById(R.id.textView_contact_carrier).setOnClickListener(this);
        thumbnail = (ImageView) findViewById(R.id.imageView_thumbnail);
        titleText = (TextView) findViewById(R.id.textView_title);
        priceText = (TextView) findViewById(R.id.textView_price);
        originText = (TextView) findViewById(R.id.textView_origin);
        receiverName = (TextView) findViewById(R.id.textView_receiver_name);
        receiverAddress = (TextView) findViewById(R.id.textView_receiver_address);
        receiveTips = (TextView) findViewById(R.id.textView_receive_tips);
        orderNumber = (TextView) findViewById(R.id.textView_order_number);
        createTime = (TextView) findViewById(R.id.textView_create_time);
        payTime = (TextView) findViewById(R.id.textView_pay_time);
        buttonLayout = findViewById(R.id.layout_button);
        leftButton = (TextView) findViewById(R.id.textView_left);
        leftButton.setOnClickListener(this);
        middleButton = (TextView) findViewById(R.id.textView_middle);
        middleButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.textView_right);
        rightButton.setOnClickListener(this);
    }

    /**
     * The home arrow closes the screen. Any other item falls through to the superclass, and its
     * result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                handled = true;
                break;
            }
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the info URL as base + "/" + ID. For an ORDER_ID extra of "abc" the request goes to
     * ".../abc", and a missing extra gives ".../null". The request is a POST with a null JSON
     * body, and the order comes back through the response and error listeners bound to this
     * activity.
     */
    final void loadOrderDetail(){
        Intent intent = getIntent();
        String orderId = intent.getStringExtra("com.renmevio.haidai.extra.ORDER_ID");
        StringBuilder builder = new StringBuilder(ApiUrls.daishouOrderInfoUrl);
        builder.append("/").append(orderId);
        com.android.volley.toolbox.JsonObjectRequest loadRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST,
                builder.toString(),
                (org.json.JSONObject) null,
                new OrderDetailResponseListener(this),
                new OrderLoadErrorListener(this));
        RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(loadRequest, true, false);
    }

    /**
     * Fills a pre-sign message for the payment plugin and sends it to the signing endpoint; the
     * same message string also goes to the response listener. The order number is orderCode, or a
     * random UUID when orderCode is empty. Payment is reached from the right button at status 35.
     */
    private void startPayment() {
        PreSignMessageUtil messageUtil = new PreSignMessageUtil();
        messageUtil.payChannelType = "12";
        messageUtil.appId = "YOUR_BRAMELIO_APP_ID";
        if (!TextUtils.isEmpty(orderCode)) {
            messageUtil.mhtOrderNo = orderCode;
        } else {
            UUID uuid = UUID.randomUUID();
            messageUtil.mhtOrderNo = uuid.toString();
        }
        messageUtil.mhtOrderName = itemName;
        messageUtil.mhtOrderDetail = getString(R.string.order_detail_format, itemName);
        messageUtil.mhtOrderType = "01";
        messageUtil.mhtCurrencyType = "156";
        // The total is a yuan string turned into an integer amount in fen, as the trailing note
        // says: "12.5" becomes 1250, rounded to the nearest fen.
        int payValue = Math.round(Float.parseFloat(this.total) * 100);
        messageUtil.mhtOrderAmt = String.valueOf(payValue); //单位为分
        messageUtil.mhtOrderTimeOut = "3600";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        // The start time uses the device's current local time as a 14-digit yyyyMMddHHmmss string.
        messageUtil.mhtOrderStartTime = dateFormat.format(new Date());
        messageUtil.notifyUrl = ApiUrls.payNotifyUrl;
        messageUtil.mhtCharset = "UTF-8";
        messageUtil.mhtReserved = "daibei";
        // The consumer ID and name come from the application's current user data, which must be
        // present when payment starts.
        UserInfo userInfo = HdApplication.getInstance().getUserData();
        messageUtil.consumerId = userInfo.getUserId();
        messageUtil.consumerName = userInfo.getNickname();

        // The pre-sign string is generated once and passed both as the request payload and to the
        // response listener, so the listener works with the same message that was sent.
        String mhtPreSignMessage = messageUtil.generatePreSignMessage();
        PaymentRequest jsonRequest = new PaymentRequest(this,
                1,
                "https://pay.shop.example/pay-server/paynow/sign",
                new PaymentResponseListener(this, mhtPreSignMessage),
                new PaymentEmptyErrorListener(this),
                mhtPreSignMessage);
        RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, true, false);
    }

    /**
     * Reached from the right button at status 4 and at 95 or 96. For 95 and 96 a refund is already
     * in progress, so only a toast is shown. Otherwise the order ID is posted to the refund URL,
     * and the listeners handle the reply.
     */
    private void requestRefund() {
        if((95 == status) || (96 == status)) {
            Toast.makeText(getApplicationContext(), R.string.refund_process_please_wait,
                    Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject requestData = new JSONObject();
                requestData.put("orderID", orderId);

                // The dialog is shown after the JSON put, so a failed put leaves no dialog open
                // and the catch has nothing to dismiss.
                showLoadingDialog();
                com.android.volley.toolbox.JsonObjectRequest updateRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST,
                        ApiUrls.orderRequestRefundUrl,
                        requestData,
                        new OrderRefreshResponseListener(this),
                        new OrderRefundErrorListener(this));
                RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(updateRequest, true, false);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }

    }
    /**
     * Used at status 5, where the right button reads remind_delivery. It posts the order ID and,
     * like requestRefund, shows the dialog only after the body has been built.
     */
    private void remindDelivery() {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("orderID", orderId);

            showLoadingDialog();
            com.android.volley.toolbox.JsonObjectRequest updateRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST,
                    ApiUrls.orderRemindDeliveryUrl,
                    requestData,
                    new OrderRemindResponseListener(this),
                    new OrderDetailErrorListener(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(updateRequest, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * Confirming receipt at status 6 posts status 65 through the shared update path and passes a
     * refresh task to run after the reply. Once the order is redrawn as 65, the right button
     * becomes evaluate_now.
     */
    private void completeOrder() {
        updateOrderStatus(65, new OrderDetailRefreshTask(this));
    }
    /**
     * Re-setting the order ID before every show keeps a reused fragment pointed at the order
     * currently displayed.
     */
    private void showEvaluateDialog(){
        if(evaluateFragment == null){
            evaluateFragment = new EvaluateCarrierDialogFragment();
        }
        evaluateFragment.setOrderId(orderId);
        evaluateFragment.show(getSupportFragmentManager(), "evaluate_carrier");
    }
    /**
     * Used at status 3, where the right button reads create_order_now. buildPaymentData throws on
     * any missing or malformed field; the error is then only logged and PaymentActivity is not
     * started.
     */
    private void openPayment(){
        try {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.setAction("com.renmevio.haidai.action.PLACE_ORDER");
            intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", buildPaymentData(orderData).toString());
            startActivity(intent);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }
    /**
     * Picks the editor from the order's source. A non-empty recommendID sends source 2 to
     * ShoppingListPublishActivity. Otherwise a non-empty shareID sends source 3 there, and
     * anything else opens PublishRequestBuyActivity with no source extra. For example, recommendID
     * "" and shareID "s1" gives source 3. Every branch passes the whole order JSON.
     */
    private void editBuyRequest(){
        try {
            Intent intent = new Intent("com.renmevio.haidai.action.EDIT_BUY");
            if(!orderData.isNull("recommendID")
                    && !TextUtils.isEmpty(orderData.getString("recommendID"))) {
                intent.setClass(this, ShoppingListPublishActivity.class);
                intent.putExtra("com.renmevio.haidai.extra.BUY_SOURCE", 2);
            } else if(!orderData.isNull("shareID")
                    && !TextUtils.isEmpty(orderData.getString("shareID"))) {
                intent.setClass(this, ShoppingListPublishActivity.class);
                intent.putExtra("com.renmevio.haidai.extra.BUY_SOURCE", 3);
            } else {
                intent.setClass(this, PublishRequestBuyActivity.class);
            }
            intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", orderData.toString());
            startActivity(intent);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * Only statuses 1 to 3 act, and those are the statuses where updateButtons labels this button
     * cancel_buy. Any other status does nothing.
     */
    private void handleLeftAction(int status) {
        switch(status) {
            case 1:
            case 2:
            case 3: {
                cancelOrder();
                break;
            }
        }
    }
    /**
     * Statuses 1 and 2 edit the request. Status 6 asks for delayed receipt, a button updateButtons
     * shows only when isDisplayDelayReceive is true.
     */
    private void handleMiddleAction(int status) {
        switch(status) {
            case 1:
            case 2: {
                editBuyRequest();
                break;
            }
            case 6: {
                requestDelayReceive(orderId);
                break;
            }
        }
    }

    /**
     * Posts the order ID to the delay-receive URL. Its listeners reload the order on success and
     * handle the error case separately.
     */
    private void requestDelayReceive(String orderId) {
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("orderID", orderId);

            showLoadingDialog();
            com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST,
                    ApiUrls.orderDelayReceiveUrl,
                    requestData,
                    new OrderReloadResponseListener(this),
                    new OrderDelayReceiveErrorListener(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * Mirrors the right-button labels set in updateButtons: 4, 95 and 96 go to refund, 5 to
     * remind, 3 to the order page, 6 to confirm receipt, 35 to payment and 65 to evaluation.
     * Statuses 1 and 2 have no case, and the right button is hidden for them.
     */
    private void handleRightAction(int status) {
        switch(status) {
            case 4: {
                requestRefund();
                break;
            }
            case 5: {
                remindDelivery();
                break;
            }
            case 3: {
                openPayment();
                break;
            }
            case 6: {
                completeOrder();
                break;
            }
            case 35:{
                startPayment();
                break;
            }
            case 95:
            case 96: {
                requestRefund();
                break;
            }
            case 65: {
                showEvaluateDialog();
                break;
            }
        }
    }

    /**
     * Cancels by posting status "8", sent as a string, to the update-status URL. It uses its own
     * cancel listeners instead of updateOrderStatus. Once the order shows status 8, it reads
     * order_canceled and the button bar is hidden.
     */
    private void cancelOrder(){
        try {
            // The dialog is shown before the body is built, so the catch must dismiss it and
            // report operate_failed.
            showLoadingDialog();

            JSONObject requestData = new JSONObject();
            requestData.put("orderID", orderId);
            requestData.put("status", String.valueOf(8));

            com.android.volley.toolbox.JsonObjectRequest updateRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST,
                    ApiUrls.orderUpdateStatusUrl,
                    requestData,
                    new OrderCancelResponseListener(this),
                    new OrderCancelErrorListener(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(updateRequest, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }
    /**
     * Builds the one-line shipping summary used for statuses 6, 7 and 65. With company "X" and
     * code "123" the result is "X", two spaces, the number label, then "123". With only a code the
     * text starts with the two spaces, and with no logistics object it is empty.
     */
    private String buildLogisticsText(JSONObject order){
        StringBuilder builder = new StringBuilder();
        if(!order.isNull("logistics")) {
            try {
                JSONObject logistics = order.getJSONObject("logistics");
                if (!logistics.isNull("company")) {
                    builder.append(logistics.getString("company"));
                }
                if (!logistics.isNull("code")) {
                    builder.append("  ");
                    builder.append(getString(R.string.logistics_number_label));
                    builder.append(logistics.getString("code"));
                }
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
        return builder.toString();
    }
    /**
     * Copies the fields PaymentActivity needs into a new object; the local name hides the
     * orderData field. Price and total arrive as strings and are stored as floats, so "12.50"
     * becomes 12.5. feeRate is always 0, and any missing key throws to the caller.
     */
    private JSONObject buildPaymentData(JSONObject order) throws JSONException {
        JSONObject orderData = new JSONObject();
        orderData.put("orderID", order.getString("id"));
        orderData.put("orderCode", order.getString("orderCode"));
        orderData.put("itemName", order.getString("itemName"));
        orderData.put("photoList", order.getJSONArray("photoList"));
        orderData.put("origin", order.getString("origin"));
        orderData.put("price", Float.parseFloat(order.getString("price")));
        orderData.put("quantity", order.getInt("quantity"));
        orderData.put("total", Float.parseFloat(order.getString("total")));
        orderData.put("feeRate", 0);
        return orderData;
    }
    // Lets the response listeners apply loaded order data.
    static void deliverOrderData(OrderDetailActivity activity, JSONObject data) {
        activity.applyOrderData(data);
    }
    /**
     * A null response shows load_failed and closes the screen. Otherwise each field is read in its
     * own try, so one bad field is logged and the rest still render. The ID, carrier ID and status
     * are read first because the section updaters below depend on status.
     */
    void applyOrderData(JSONObject data){
        if(data == null){
            Toast.makeText(getApplicationContext(), R.string.load_failed,
                    Toast.LENGTH_SHORT).show();
            dismissLoadingView(true);
            finish();
        }
        else {
            if(!data.isNull("id")){
                try {
                    orderId = data.getString("id");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            if(!data.isNull("errandsID")){
                try {
                    errandsId = data.getString("errandsID");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // An order with no status is treated as 35, which shows the wait_to_pay label and the
            // pay_now button.
            status = 35;
            if(!data.isNull("status")){
                try {
                    status = data.getInt("status");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            updateStatusText(status, data);
            updateLogisticsVisibility(status, data);
            updateCarrierInfo(status, data);
            if(!data.isNull("photoList")){
                try {
                    JSONArray photos = data.getJSONArray("photoList");
                    // Only the first photo is shown as the thumbnail, and an empty list leaves the
                    // previous image in place.
                    if(photos != null && photos.length() > 0){
                        ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(photos.getString(0), thumbnail);
                    }
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // itemName, total and orderCode are not cleared when missing, so values from an
            // earlier load stay and are reused by payment and display.
            if(!data.isNull("itemName")){
                try {
                    itemName = data.getString("itemName");
                    titleText.setText(itemName);
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            if(!data.isNull("total")){
                try {
                    total = data.getString("total");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // A positive total is shown as an RMB price. Zero or less, or no total, shows the
            // agreement-price text instead.
            float totalValue = total == null ? 0 : Float.parseFloat(total);
            // A total of "0" or "0.00" shows product_agreement_price. "25.5" is shown as-is inside
            // the RMB format, not reformatted.
            if(totalValue > 0){
                priceText.setText(getString(R.string.rmb_price_format, total));
            }
            else {
                priceText.setText(R.string.product_agreement_price);
            }
            if(!data.isNull("origin")){
                try {
                    originText.setText(data.getString("origin"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // With no address object, all three buyer views are hidden here. With one,
            // updateBuyerInfo still hides them for statuses 1 to 3.
            if(!data.isNull("address")){
                try {
                    updateBuyerInfo(status, data.getJSONObject("address"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            } else {
                findViewById(R.id.layout_buyer_info).setVisibility(View.GONE);
                findViewById(R.id.layout_buyer_address).setVisibility(View.GONE);
                findViewById(R.id.view_buyer_divider).setVisibility(View.GONE);
            }
            String hint = null;
            if(!data.isNull("hint")){
                try {
                    hint = data.getString("hint");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // Both a missing hint and an empty one hide the tips view.
            if(TextUtils.isEmpty(hint)) {
                receiveTips.setVisibility(View.GONE);
            } else {
                receiveTips.setVisibility(View.VISIBLE);
                receiveTips.setText(hint);
            }
            if(!data.isNull("orderCode")){
                try {
                    orderCode = data.getString("orderCode");
                    orderNumber.setText(orderCode);
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            if(!data.isNull("createTime")){
                try {
                    createTime.setText(data.getString("createTime"));
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            String payTimeValue = null;
            if(!data.isNull("payTime")){
                try {
                    payTimeValue = data.getString("payTime");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // The pay time row appears only when the order has a non-empty payTime.
            if(TextUtils.isEmpty(payTimeValue)) {
                payTime.setVisibility(View.GONE);
            } else {
                payTime.setVisibility(View.VISIBLE);
                payTime.setText(payTimeValue);
            }
            // Both flags default to false when absent. updateButtons reads showDelayReceived only
            // at status 6 and refundable only at status 4.
            boolean showDelayReceived = false;
            if(!data.isNull("isDisplayDelayReceive")){
                try {
                    showDelayReceived = data.getBoolean("isDisplayDelayReceive");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            boolean refundable = false;
            if(!data.isNull("isDisplayRequestRefund")){
                try {
                    refundable = data.getBoolean("isDisplayRequestRefund");
                } catch (JSONException e) {
                    ErrorLogger.logError(this, null, e);
                }
            }
            // Buttons are set last, after every field they depend on has been stored.
            updateButtons(status, showDelayReceived, refundable);
        }
    }
    /**
     * Only the order JSON is passed to the tracking screen, so buyData must be non-null.
     */
    private void openTradeTracking(String orderId, JSONObject buyData){
        Intent intent = new Intent(this, TrackTradeActivity.class);
        intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", buyData.toString());
        startActivity(intent);
    }
    /**
     * Shared status-change request: the status is sent as its decimal string, so 65 becomes "65".
     * postTask goes to the reload listener to run after the reply. On a JSON error the dialog
     * shown above is dismissed and operate_failed is shown.
     */
    private void updateOrderStatus(int status, Runnable postTask){
        try {
            showLoadingDialog();

            JSONObject requestData = new JSONObject();
            requestData.put("orderID", orderId);
            requestData.put("status", String.valueOf(status));

            com.android.volley.toolbox.JsonObjectRequest updateRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST,
                    ApiUrls.orderUpdateStatusUrl,
                    requestData,
                    new OrderDetailReloadListener(this, postTask),
                    new OrderOperateErrorListener(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(updateRequest, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }
    /**
     * Statuses 6, 7 and 65 show the logistics summary line, and every other listed status hides
     * it. A status not listed, such as 9, leaves the previous label and visibility as they were.
     */
    private void updateStatusText(int status, JSONObject order){
        switch (status){
            case 1:{
                statusText.setText(R.string.wait_to_verify);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 2:{
                statusText.setText(R.string.wait_to_accept_order);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 3:{
                statusText.setText(R.string.has_accepted_order);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 8:{
                statusText.setText(R.string.order_canceled);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 4:{
                statusText.setText(R.string.wait_to_buy);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 35:{
                statusText.setText(R.string.wait_to_pay);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 5:{
                statusText.setText(R.string.wait_to_send);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 6:
            case 7:
            case 65:{
                statusText.setText(R.string.domestic_delivery);
                logisticsInfoText.setVisibility(View.VISIBLE);
                logisticsInfoText.setText(buildLogisticsText(order));
                break;
            }
            case 85:{
                statusText.setText(R.string.order_closed);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 95:{
                statusText.setText(R.string.refund_to_confirm);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 96:{
                statusText.setText(R.string.refund_confirmed);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
            case 97:{
                statusText.setText(R.string.refund_finish);
                logisticsInfoText.setVisibility(View.GONE);
                break;
            }
        }
    }
    /**
     * Statuses 8, 9, 7, 85 and 97, and 4 when not refundable, hide the whole button bar. The other
     * listed statuses set each button separately, and a status not listed changes nothing.
     */
    private void updateButtons(int status, boolean showDelayReceived, boolean refundable){
        switch(status){
            case 1:{
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.cancel_buy);
                middleButton.setVisibility(View.VISIBLE);
                middleButton.setText(R.string.edit_request_buy);
                rightButton.setVisibility(View.GONE);
                break;
            }
            case 2:{
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.cancel_buy);
                middleButton.setVisibility(View.VISIBLE);
                middleButton.setText(R.string.edit_request_buy);
                rightButton.setVisibility(View.GONE);
                break;
            }
            case 3:{
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(R.string.cancel_buy);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.create_order_now);
                break;
            }
            case 8:
            case 9:{
                buttonLayout.setVisibility(View.GONE);
                break;
            }
            case 4:{
                // At status 4 the refund button appears only when the order's
                // isDisplayRequestRefund flag is true.
                if(refundable){
                    leftButton.setVisibility(View.GONE);
                    middleButton.setVisibility(View.GONE);
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText(R.string.application_for_refund);
                } else {
                    buttonLayout.setVisibility(View.GONE);
                }
                break;
            }
            case 35:{
                leftButton.setVisibility(View.GONE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.pay_now);
                break;
            }
            case 5:{
                leftButton.setVisibility(View.GONE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.remind_delivery);
                break;
            }
            case 6:{
                leftButton.setVisibility(View.GONE);
                // The delay-received button depends on the isDisplayDelayReceive flag, while
                // confirm_received is always offered at status 6.
                if(showDelayReceived) {
                    middleButton.setVisibility(View.VISIBLE);
                    middleButton.setText(R.string.delay_received);
                } else {
                    middleButton.setVisibility(View.GONE);
                }
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.confirm_received);
                break;
            }
            case 85:
            case 7:
            case 97:{
                buttonLayout.setVisibility(View.GONE);
                break;
            }
            case 65:{
                leftButton.setVisibility(View.GONE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.evaluate_now);
                break;
            }
            // 95 and 96 still show the refund button, but requestRefund answers them with only the
            // please-wait toast.
            case 95:
            case 96:{
                leftButton.setVisibility(View.GONE);
                middleButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(R.string.application_for_refund);
                break;
            }
        }
    }
    /**
     * Statuses 4 to 7 and 65 show the logistics row, then let updateLogisticsInfo hide it again if
     * there is nothing to show. A status not listed keeps the row's current visibility.
     */
    private void updateLogisticsVisibility(int status, JSONObject order){
        switch (status){
            case 1:
            case 2:
            case 3:
            case 35:{
                logisticsLayout.setVisibility(View.GONE);
                logisticsDivider.setVisibility(View.GONE);
                break;
            }
            case 4:
            case 5:
            case 6:
            case 7:
            case 65:{
                logisticsLayout.setVisibility(View.VISIBLE);
                logisticsDivider.setVisibility(View.VISIBLE);
                updateLogisticsInfo(order);
                break;
            }

            case 8:
            case 9:
            case 85:
            case 95:
            case 96:
            case 97: {
                logisticsLayout.setVisibility(View.GONE);
                logisticsDivider.setVisibility(View.GONE);
                break;
            }
        }
    }
    /**
     * The row stays visible only when both lastInfo and lastTime are non-empty and lastTime is not
     * "0". For example, lastTime "0" hides it even when lastInfo has text.
     */
    private void updateLogisticsInfo(JSONObject order){
        if(!order.isNull("logistics")){
            try {
                JSONObject logistics = order.getJSONObject("logistics");
                String lastInfo = null;
                if(!logistics.isNull("lastInfo")){
                    lastInfo = logistics.getString("lastInfo");
                }
                String lastTime = null;
                if(!logistics.isNull("lastTime")){
                    lastTime = logistics.getString("lastTime");
                }
                if(TextUtils.isEmpty(lastInfo) || TextUtils.isEmpty(lastTime) || "0".equals(lastTime)){
                    logisticsLayout.setVisibility(View.GONE);
                    logisticsDivider.setVisibility(View.GONE);
                } else {
                    logisticsNewText.setText(lastInfo);
                    logisticsTimeText.setText(lastTime);
                }
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        } else {
            logisticsLayout.setVisibility(View.GONE);
            logisticsDivider.setVisibility(View.GONE);
        }
    }
    /**
     * Statuses 1 to 3 hide the carrier section. Every other status, including 35 and 8, loads the
     * carrier profile.
     */
    private void updateCarrierInfo(int status, JSONObject order) {
        switch(status) {
            case 1:
            case 2:
            case 3: {
                findViewById(R.id.layout_carrier_info).setVisibility(View.GONE);
                findViewById(R.id.view_carrier_info_divider).setVisibility(View.GONE);
                break;
            }
            default: {
                updateCarrierProfile(order);
                break;
            }
        }
    }
    /**
     * Joins name and phone as "name(phone)". With no name the text starts at the bracket, and with
     * neither field the view is set to an empty string. The address view changes only when an
     * address is present.
     */
    private void updateReceiverInfo(JSONObject address){
        StringBuilder builder = new StringBuilder();
        if(!address.isNull("name")){
            try {
                builder.append(address.getString("name"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
        if(!address.isNull("phone")){
            try {
                builder.append("(").append(address.getString("phone")).append(")");
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
        receiverName.setText(builder.toString());
        if(!address.isNull("address")){
            try {
                receiverAddress.setText(address.getString("address"));
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
    }
    /**
     * Hides the buyer views for statuses 1 to 3 and fills them for every other status.
     */
    private void updateBuyerInfo(int status, JSONObject address) {
        switch(status) {
            case 1:
            case 2:
            case 3: {
                findViewById(R.id.layout_buyer_info).setVisibility(View.GONE);
                findViewById(R.id.layout_buyer_address).setVisibility(View.GONE);
                findViewById(R.id.view_buyer_divider).setVisibility(View.GONE);
                break;
            }
            default: {
                updateReceiverInfo(address);
                break;
            }
        }
    }
    /**
     * With no portrait URL, a built-in drawable URI is loaded instead. The nickname is stored for
     * chat and shown only when present, so a missing one keeps the earlier value.
     */
    private void updateCarrierProfile(JSONObject order){
        String portraitUrl = null;
        if(!order.isNull("errandsPortrait")){
            try {
                portraitUrl = order.getString("errandsPortrait");
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
        if(TextUtils.isEmpty(portraitUrl)){
            portraitUrl = "drawable://2130837714";
        }
        ImageLoaderHelper.getImageLoader(getApplicationContext()).displayImage(portraitUrl, carrierHeader);
        if(!order.isNull("errandsNickname")){
            try {
                errandsNickname = order.getString("errandsNickname");
                carrierName.setText(errandsNickname);
            } catch (JSONException e) {
                ErrorLogger.logError(this, null, e);
            }
        }
    }
}
