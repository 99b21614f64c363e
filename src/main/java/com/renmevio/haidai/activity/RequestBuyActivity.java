/*
 * Lists buy requests fetched 20 per page from ApiUrls.userOrderUrl, with pull-to-refresh,
 * load-more and a reload of page 1 on every resume. pageIndex is the shared cursor: onRefresh and
 * any load without more reset it to 1, and onLoadMore advances it before calling loadPage(true).
 * Row buttons go through onItemClick(View, int) to edit, cancel after a confirm dialog, refresh on
 * the server or open payment, each behind a network check, and tapping a row opens its order
 * detail. buildRequestJson turns a list entry into the BUY_DATA JSON that the edit and payment
 * screens receive.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.RequestBuyAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.fragment.ConfirmDialogFragment;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestBuyActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListener, OnItemViewClickListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    RequestBuyAdapter orderAdapter;
    /**
     * 1-based number of the page being requested.
     */
    private int pageIndex = 1;
    private ConfirmDialogFragment confirmDialog;

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadPage(false);
    }

    /**
     * Builds the URL as userOrderUrl + "/" + page + "/20" (page 3 gives ".../3/20") and posts it
     * with no body. more is handed to the list callback.
     */
    void loadPage(final boolean more) {
        if (!more) {
            pageIndex = 1;
        }
        StringBuilder sb = new StringBuilder(ApiUrls.userOrderUrl);
        sb.append("/").append(pageIndex).append("/").append(20);
        JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                sb.toString(),
                (org.json.JSONObject) null,
                new RequestBuyListCallback(this, more),
                new RequestBuyErrorCallback(this));
        RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
    }

    /**
     * Clears all three loading indicators. The empty view shows when there is no adapter or it has
     * no rows.
     */
    final void onLoadFinished() {
        dismissLoadingView(true);
        refreshLayout.setRefreshing(false);
        dismissLoadingDialog();
        if (orderAdapter == null || orderAdapter.getCount() < 1) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.textView_edit_request_buy: {
                if (com.renmevio.haidai.data.NetworkUtils.checkNetwork(getApplicationContext(), true)) {
                    editOrder(position);
                }
                break;
            }

            case R.id.textView_cancel_request_buy: {
                // Cancelling also requires a login, and the cancel task is handed to the confirm
                // dialog instead of running at once.
                if (com.renmevio.haidai.data.NetworkUtils.checkNetwork(getApplicationContext(), true) &&
                        UserSession.requireLoginByResId(R.string.please_login)) {
                    showConfirmDialog(getString(R.string.confirm_cancel_request_buy_message),
                            new RequestBuyCancelTask(this, position));
                }
                break;
            }

            case R.id.textView_refresh_request_buy: {
                if (com.renmevio.haidai.data.NetworkUtils.checkNetwork(getApplicationContext(), true)) {
                    refreshOrder(position);
                }
                break;
            }

            case R.id.textView_order_now:
                if (com.renmevio.haidai.data.NetworkUtils.checkNetwork(getApplicationContext(), true)) {
                    openPayment(position);
                }
                break;
        }
    }

    /**
     * One dialog fragment is reused, and its listener is replaced on each call so that it carries
     * the task for the row just tapped.
     */
    private void showConfirmDialog(String message, Runnable runnable) {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialogFragment();
        }
        confirmDialog.setListener(new RequestBuyConfirmListener(this, runnable));
        confirmDialog.setMessage(message);
        confirmDialog.show(getSupportFragmentManager(), "confirm");
    }

    /**
     * A null row is ignored. A missing field throws JSONException, which is logged, and no screen
     * opens.
     */
    private void editOrder(int position) {
        JSONObject json = orderAdapter.getJsonObject(position);
        if (json == null) {
            return;
        }
        try {
            Intent intent = new Intent("com.renmevio.haidai.action.EDIT_BUY");
            // Entries with a non-empty recommendID (source 2) or shareID (source 3) are edited in
            // ShoppingListPublishActivity. recommendID is checked first, and all other entries use
            // the plain publish form.
            if ((!json.isNull("recommendID") && !TextUtils.isEmpty(json.getString("recommendID")))) {
                intent.setClass(this, ShoppingListPublishActivity.class);
                intent.putExtra("com.renmevio.haidai.extra.BUY_SOURCE", 2);
            } else if ((!json.isNull("shareID") && !TextUtils.isEmpty(json.getString("shareID")))) {
                intent.setClass(this, ShoppingListPublishActivity.class);
                intent.putExtra("com.renmevio.haidai.extra.BUY_SOURCE", 3);
            } else {
                intent.setClass(this, PublishRequestBuyActivity.class);
            }
            intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", buildRequestJson(json).toString());
            startActivity(intent);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    /**
     * The loading dialog is shown before the id is read so that the failure path can dismiss it;
     * the URL is orderRefreshUrl + "/" + id.
     */
    private void refreshOrder(int position) {
        JSONObject json = orderAdapter.getJsonObject(position);
        if (json == null) {
            return;
        }

        try {
            showLoadingDialog();
            StringBuilder sb = new StringBuilder(ApiUrls.orderRefreshUrl);
            sb.append("/").append(json.getString("id"));
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                    sb.toString(),
                    (org.json.JSONObject) null,
                    new RequestBuyRefreshCallback(this),
                    new RequestBuyRefreshErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            dismissLoadingDialog();
            Toast.makeText(getApplicationContext(), R.string.refresh_failed, Toast.LENGTH_SHORT).show();
            ErrorLogger.logError(this, null, e);
        }
    }

    void updateOrderStatus(final int position, int status) {
        JSONObject json = orderAdapter.getJsonObject(position);
        // Rows without an id are skipped before any dialog is shown.
        if (json == null || json.isNull("id")) {
            return;
        }
        try {
            showLoadingDialog();
            String orderID = json.getString("id");

            JSONObject reqJson = new JSONObject();
            reqJson.put("orderID", orderID);
            // The status is sent as text (3 becomes "3"), and the row position is given to the
            // callback.
            reqJson.put("status", String.valueOf(status));
            JsonObjectRequest request = new JsonObjectRequest(Method.POST,
                    ApiUrls.orderUpdateStatusUrl,
                    reqJson,
                    new RequestBuyStatusCallback(this, position),
                    new RequestBuyStatusErrorCallback(this));
            RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, true, false);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
            Toast.makeText(getApplicationContext(), R.string.operate_failed, Toast.LENGTH_SHORT).show();
            dismissLoadingDialog();
        }
    }

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.my_buy);
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_request_buy);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_refresh_request_buy);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadMoreListView) findViewById(R.id.listView_request_buy);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        orderAdapter = new RequestBuyAdapter(this, null);
        orderAdapter.setListener(this);
        listView.setAdapter(orderAdapter);
    }

    /**
     * Maps the entry's id to orderID, which PublishRequestBuyActivity checks before id. price and
     * total arrive as strings and are parsed to floats ("12.50" becomes 12.5), and any missing key
     * throws JSONException back to the caller.
     */
    private JSONObject buildRequestJson(JSONObject source) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("orderID", source.getString("id"));
        result.put("orderCode", source.getString("orderCode"));
        result.put("itemName", source.getString("itemName"));
        result.put("photoList", source.getJSONArray("photoList"));
        result.put("origin", source.getString("origin"));
        result.put("price", Float.parseFloat(source.getString("price")));
        result.put("total", Float.parseFloat(source.getString("total")));
        result.put("quantity", source.getInt("quantity"));
        result.put("description", source.getString("description"));
        result.put("feeRate", 0);
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            // The detail screen is keyed by the row's id.
            intent.putExtra("com.renmevio.haidai.extra.ORDER_ID", orderAdapter.getJsonObject(position).getString("id"));
            startActivity(intent);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openPayment(int position) {
        try {
            Intent intent = new Intent(this, PaymentActivity.class);
            intent.setAction("com.renmevio.haidai.action.PLACE_ORDER");
            // Sends the same BUY_DATA that editing uses, but under the PLACE_ORDER action.
            intent.putExtra("com.renmevio.haidai.extra.BUY_DATA", buildRequestJson(orderAdapter.getJsonObject(position)).toString());
            startActivity(intent);
        } catch (JSONException e) {
            ErrorLogger.logError(this, null, e);
        }
    }

    @Override
    protected boolean hasLoadingView() {
        return true;
    }

    @Override
    protected void onResume() {
        // The list reloads from its first page on every resume, so edits made on other screens
        // show up.
        super.onResume();
        loadPage(false);
    }

    @Override
    public void onLoadMore() {
        // Advances the cursor before loading; the next load without more resets it to 1.
        pageIndex++;
        loadPage(true);
    }
}
