/*
 * Runs a keyword search against one of two endpoints chosen by searchType from the intent and
 * shows the results in a paging list whose adapter class matches that type. Row clicks and clicks
 * on views inside rows open detail screens or a share dialog, again chosen by searchType. The page
 * field is shared by the first load, load-more and a new search, and loadSearchResults either
 * replaces or appends rows depending on which of these called it. setupAdapter must run before a
 * first load, because the response handler casts the adapter by searchType.
 */
package com.renmevio.haidai.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.TripListAdapter;
import com.renmevio.haidai.adapter.LeaveMessageAdapter;
import com.renmevio.haidai.adapter.ShareOrderAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.LoadMoreListener;
import com.renmevio.haidai.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListener,
		OnItemViewClickListener {
	private EditText searchEditText;
	private ImageView clearButton;
	private TextView backButton;
	private LoadMoreListView listView;
	/**
	 * Its class depends on searchType, and it is replaced on every new search; the response and
	 * click handlers cast it to match.
	 */
	BaseAdapter adapter;
	private ShareDialog shareDialog;
	/**
	 * Read from the SEARCH_TYPE extra: 0 uses the item-name endpoint with trip rows; 1 and 2 use
	 * the general endpoint with shared-order or message rows.
	 */
	int searchType = 0;
	
	/**
	 * One-based page index; a new search resets it to 1 and load-more raises it.
	 */
	private int page = 1;

	public BaseActivity getBaseActivity() {
		return this;
	}

	/**
	 * Opens the carrier screen with the row's errandsID; rows without that field are ignored.
	 */
	private void openCarrier(int position) {
		JSONObject item = ((TripListAdapter) adapter).getTrip(position);
		if (item == null || item.isNull("errandsID")) {
			return;
		}

		try {
			Intent intent = new Intent(this, CarrierActivity.class);
			String carrierID = item.getString("errandsID");
			intent.putExtra("com.renmevio.haidai.extra.CARRIER_ID", carrierID);
			startActivity(intent);
		} catch (JSONException e) {
			ErrorLogger.log(this, null, e);
		}
	}

	/**
	 * One dialog instance is kept and refilled, so each share replaces the previous content.
	 */
	private void showShareDialog(String text, String thumb, String url) {
		if (shareDialog == null) {
			shareDialog = new ShareDialog();
		}
		shareDialog.setShareContent(text, thumb, url);
		shareDialog.show(getSupportFragmentManager(), "share");
	}

	/**
	 * Builds the URL from the type's endpoint plus the page and 20 as path segments, e.g. page 3
	 * on type 0 gives searchItemNameUrl + "/3/20", and posts the keyword as JSON. append decides
	 * whether rows are added or replaced and whether the loading dialog is shown.
	 */
	private void loadSearchResults(final String key, final boolean append) {
		if (!append) {
			showLoadingDialog();
		}
		try {
			StringBuilder builder = new StringBuilder();
			switch (searchType) {
			case 0:
				builder.append(ApiUrls.searchItemNameUrl);
				break;
			case 1:
				builder.append(ApiUrls.searchAllUrl);
				break;
			case 2:
				builder.append(ApiUrls.searchAllUrl);
				break;
			default:
				builder.append(ApiUrls.searchAllUrl);
				break;
			}
			builder.append("/").append(page).append("/").append(20);

			JSONObject data = new JSONObject();
			data.put("keyword", key);

			JsonObjectRequest request = new JsonObjectRequest(Method.POST, builder.toString(), data,
					new Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// Stays 0 if resultList is missing, so the finally block reports no
							// loaded rows.
							int count = 0;
							try {
								count = response.getJSONArray("resultList")
										.length();
								// The cast matches the adapter class setupAdapter chose for
								// searchType; any other type skips the switch and only finishes
								// the load.
								switch (searchType) {
								case 0:
									if (append) ((TripListAdapter) adapter).appendTrips(response.getJSONArray("resultList"));
									else ((TripListAdapter) adapter).setTrips(response.getJSONArray("resultList"));
									
									break;
								case 1:
									if (append) ((ShareOrderAdapter) adapter).appendOrders(response.getJSONArray("resultList"));
									else ((ShareOrderAdapter) adapter).setOrders(response.getJSONArray("resultList"));
									break;
								case 2:
									if (append) ((LeaveMessageAdapter) adapter).appendMessages(response.getJSONArray("resultList"));
									else ((LeaveMessageAdapter) adapter).setMessages(response.getJSONArray("resultList"));
									break;
								}
								onLoadFinished();
							} catch (JSONException e) {
								Toast.makeText(getApplicationContext(),
										R.string.load_failed, Toast.LENGTH_SHORT)
										.show();
								ErrorLogger.log(SearchResultActivity.this, null,
										e);
								// Only a failed load-more in onErrorResponse skips
								// onLoadFinished; a parse failure here always calls it.
								onLoadFinished();
							} finally {
								// Runs on both outcomes, so the list always learns the row count
								// and leaves its loading state.
								listView.setLoadedCount(count);
								listView.setLoadMoreFinished();
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getApplicationContext(),
									R.string.load_failed, Toast.LENGTH_SHORT)
									.show();
							listView.setLoadMoreFailed();
							// Only a first load showed the dialog and can change the empty view,
							// so only it is finished here.
							if (!append) {
								onLoadFinished();
							} else {
								// The next load-more asks for the failed page again.
								page--;
							}
						}
					});
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, false, true);
		} catch (JSONException e) {
			// A failure while building the body is handled like a failed first load, and page is
			// left unchanged.
			Toast.makeText(getApplicationContext(), R.string.load_failed,
					Toast.LENGTH_SHORT).show();
			ErrorLogger.log(this, null, e);
			onLoadFinished();
		}
	}

	/**
	 * Opens the shared-order screen with type 1 and the row's id; rows without an id are ignored,
	 * and a JSONException is only logged.
	 */
	private void openSharedOrder(int position) {
		try {
			JSONObject order = ((ShareOrderAdapter) adapter)
					.getOrder(position);
			if (order == null || order.isNull("id")) {
				return;
			}

			Intent intent = new Intent(this, ShareOrderActivity.class);
			intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE",
					1);
			intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID",
					order.getString("id"));
			startActivity(intent);
		} catch (JSONException e) {
			ErrorLogger.log(this, null, e);
		}
	}

	/**
	 * Reads the product from the clicked thumbnail's tag rather than by position and opens its
	 * product screen; other view ids do nothing.
	 */
	private void onThumbnailClick(View v, int position) {
		switch (v.getId()) {
		case R.id.imageView_thumbnail1:
		case R.id.imageView_thumbnail2:
		case R.id.imageView_thumbnail3:
			JSONObject product = (JSONObject) v.getTag();
			if (product == null || product.isNull("id")) {
				return;
			}
			try {
				Intent intent = new Intent(this,
						ProductActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.PRODUCT_ID",
						product.getString("id"));
				startActivity(intent);
			} catch (JSONException e) {
				ErrorLogger.log(this, null, e);
			}
			break;
		}
	}

	/**
	 * Opens the same screen as openSharedOrder, but with type 2 and the id of a message row.
	 */
	private void openSharedOrderItem(int position) {
		try {
			JSONObject message = ((LeaveMessageAdapter) adapter)
					.getMessage(position);
			if (message == null || message.isNull("id")) {
				return;
			}

			Intent intent = new Intent(this,
					ShareOrderActivity.class);
			intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE",
					2);
			intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID",
					message.getString("id"));
			startActivity(intent);
		} catch (JSONException e) {
			ErrorLogger.log(this, null, e);
		}
	}

	/**
	 * Share needs content, photoUrl and shareUrl on the message; if any is missing, getString
	 * throws, the error is logged and no dialog opens. Comment opens the message screen, passing
	 * the message id in the PRODUCT_ID extra.
	 */
	private void onItemActionClick(View v, int position) {
		JSONObject message = ((LeaveMessageAdapter) adapter).getMessage(position);
		if (message == null) {
			return;
		}

		try {
			switch (v.getId()) {
			case R.id.textView_share:
				showShareDialog(message.getString("content"),
						message.getString("photoUrl"),
						message.getString("shareUrl"));
				break;
			case R.id.textView_comment:
				Intent intent = new Intent(this,
						LeaveMessageActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.PRODUCT_ID",
						message.getString("id"));
				startActivity(intent);
				break;
			}
		} catch (JSONException e) {
			ErrorLogger.log(this, null, e);
		}
	}

	/**
	 * Creates an empty adapter of the class for searchType, registers child-click callbacks for
	 * types 0 and 2, and sets the divider height. Type 1 gets the thin divider and no child
	 * listener. An unknown type leaves the previous adapter in the field and hands it to the list
	 * again.
	 */
	private void setupAdapter() {
		switch (searchType) {
		case 0:
			adapter = new TripListAdapter(getApplicationContext(), null);
			((TripListAdapter) adapter).setItemClickListener(this);
			listView.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.list_divider_size));
			break;
		case 1:
			adapter = new ShareOrderAdapter(getApplicationContext(), null);
			listView.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.list_divider_size_thin));

			break;
		case 2:
			adapter = new LeaveMessageAdapter(getApplicationContext(), null);
			((LeaveMessageAdapter) adapter)
					.setOnChildClickListener(this);
			listView.setDividerHeight(getResources().getDimensionPixelSize(
					R.dimen.list_divider_size));
			break;
		default:
			break;
		}
		listView.setAdapter(adapter);
	}

	/**
	 * Dismisses the loading dialog and shows the empty view when there is no adapter or it has no
	 * rows.
	 */
	final void onLoadFinished() {
		dismissLoadingDialog();
		if (adapter != null && adapter.getCount() >= 1) {
			hideEmptyView();
		} else {
			showEmptyView();
		}
	}

	/**
	 * Handles clicks on views inside a row; type 1 registers no child listener, so only types 0
	 * and 2 reach a handler.
	 */
	@Override
	public void onItemClick(View view, int position) {
		switch (searchType) {
		case 0:
			onThumbnailClick(view, position);
			break;
		case 2:
			onItemActionClick(view, position);
			break;
		default:

			break;
		}
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent. A failed request lowers it again, so the
		// next load-more asks for the same page.
		page++;
		loadSearchResults(searchEditText.getText().toString(), true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.textView_back:
			finish();
			break;
		case R.id.imageView_cancel:
			// Clearing only empties the field; a new search waits for the keyboard's search
			// action.
			searchEditText.setText("");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		backButton = (TextView) findViewById(R.id.textView_back);
		backButton.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.editText_search);
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) view
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(
								view.getWindowToken(),
								InputMethodManager.HIDE_IMPLICIT_ONLY);
					}
					// The search action starts over: page 1 and a fresh adapter, so earlier rows
					// are dropped, then a first-page load with the dialog shown.
					page = 1;
					setupAdapter();
					loadSearchResults(view.getText().toString(), false);
					return true;
				}
				return false;
			}
		});

		clearButton = (ImageView) findViewById(R.id.imageView_cancel);
		clearButton.setOnClickListener(this);

		listView = (LoadMoreListView) findViewById(R.id.listView_search);
		listView.setLoadMoreListener(this);
		listView.setOnItemClickListener(this);

		searchType = getIntent().getIntExtra("com.renmevio.haidai.extra.SEARCH_TYPE", 0);
		String key = getIntent().getStringExtra("com.renmevio.haidai.extra.SEARCH_KEY");
		// Load-more reads the keyword from this field, so text edited without pressing search is
		// used for the next page too.
		searchEditText.setText(key);
		searchEditText.setSelection(searchEditText.getText().length());

		setupAdapter();
		loadSearchResults(searchEditText.getText().toString(), false);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		switch (searchType) {
		case 0:
			openCarrier(position);
			break;
		case 1:
			openSharedOrder(position);
			break;
		case 2:
			openSharedOrderItem(position);
		}
	}
}
