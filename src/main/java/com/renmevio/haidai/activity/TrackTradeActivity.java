/*
 * Shows a trade's tracking screen. It takes the trade JSON from the BUY_DATA extra and fills a
 * list header with the carrier, order number and trade time. It then requests tracking data by the
 * trade's id. onCreate inflates the header and binds its views but does not attach it to the list.
 * showTrackTimeline fills the timeline rows, then adds the header and a footer to the list.
 * onTrackDataLoaded ends the loading state and chooses the empty view based on photoAdapter's
 * count. Photo taps open a viewer with all photo paths and the tapped position.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.TradePhotoAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackTradeActivity extends BaseActivity implements View.OnClickListener, OnItemViewClickListener {
	ListView trackList;
	private View headerView;
	private LinearLayout timelineLayout;
	private TextView carrierText;
	private TextView contactCarrierText;
	private TextView orderNumberText;
	private TextView tradeTimeText;
	private JSONObject tradeData;
	TradePhotoAdapter photoAdapter;
	
	/**
	 * Each call adds another header and footer to trackList, so the header appears once only if
	 * this method runs once.
	 */
	void showTrackTimeline(JSONArray timeList) {
		if (timeList != null && timeList.length() > 0) {
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			JSONObject timeItem;
			for (int i = 0; i < timeList.length(); i++) {
				try {
					timeItem = timeList.getJSONObject(i);
					// Each entry becomes one timeline row. An entry missing place or date is
					// logged and skipped, and the rows after it are still added.
					View view = inflater.inflate(R.layout.item_time_line, null, false);
					TextView cityText = (TextView)view.findViewById(R.id.textView_city);
					cityText.setText(timeItem.getString("place"));
					TextView timeText = (TextView)view.findViewById(R.id.textView_time);
					timeText.setText(timeItem.getString("date"));
					timelineLayout.addView(view);
					// Only the row at index 0 is marked selected. If that entry fails to parse, no
					// row is selected.
					if (i == 0) {
						view.setSelected(true);
					}
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}			
		}
		
		trackList.addHeaderView(headerView, null, false);
		
		View footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_track_footer, null, false);
		trackList.addFooterView(footerView, null, false);		
	}
	
	private void openWebUrl(String url) {
		Intent intent = new Intent(this, WebBrowserActivity.class);
		intent.putExtra("com.renmevio.haidai.extra.WEB_URL", url);
		startActivity(intent);
	}
	
	private void initActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setTitle(R.string.baby_location);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	private void loadTradeData() {
		String dataString = getIntent().getStringExtra("com.renmevio.haidai.extra.BUY_DATA");
		// A missing or empty BUY_DATA extra shows a toast and closes the screen, leaving tradeData
		// null. onPostCreate checks for that null before requesting the track.
		if (TextUtils.isEmpty(dataString)) {
			// 信息载入失败
			Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			try {
				tradeData = new JSONObject(dataString);
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}
			if (!tradeData.isNull("errandsNickname")) {
				try {
					carrierText.setText(getString(R.string.carrier_format, tradeData.getString("errandsNickname")));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
			if (!tradeData.isNull("orderCode")) {
				try {
					orderNumberText.setText(tradeData.getString("orderCode"));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
			if (!tradeData.isNull("acceptTime")) {
				try {
					tradeTimeText.setText(tradeData.getString("acceptTime"));
				} catch (JSONException e) {
					ErrorLogger.error(this, null, e);
				}
			}
		}
	}
	
	private void loadTrackList() {
		try {
			// The track URL is the track base, then "/", then the trade's id. If the id is
			// missing, the catch below ends the loading state directly.
			String orderId = tradeData.getString("id");
			StringBuilder urlStringBuilder = new StringBuilder(ApiUrls.orderTrackUrl);
			urlStringBuilder.append("/");
			urlStringBuilder.append(orderId);
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Method.POST, urlStringBuilder.toString(), (org.json.JSONObject) null, 
					new TrackTradeDataCallback(this), 
					new TrackTradeErrorCallback(this));
			RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(jsonRequest, true, false);
		} catch (JSONException e) {
			ErrorLogger.error(this, null, e);
			// 载入失败
			Toast.makeText(getApplicationContext(), R.string.load_failed, Toast.LENGTH_SHORT).show();
			onTrackDataLoaded();
		}		
	}
	
	/**
	 * Package-visible, not private, so other classes in this package can end the loading state
	 * too.
	 */
	final void onTrackDataLoaded() {
		dismissLoadingView(true);			
		dismissLoadingDialog();
		// 判断是否有图片
		if (photoAdapter == null || photoAdapter.getCount() - 1 < 1) {
			showEmptyView();
		} else {
			hideEmptyView();
		}
	}
	
	@Override
	public void onItemClick(View view, int position) {
		Intent intent = new Intent(this, PhotoViewActivity.class);
		intent.setAction("com.renmevio.haidai.action.VIEW_PHOTO");
		// The viewer gets the full photo list plus the clicked position, so it can open at that
		// photo and page through the others.
		intent.putStringArrayListExtra("com.renmevio.haidai.extra.PHOTO_PATHS", photoAdapter.getPhotos());
		intent.putExtra("com.renmevio.haidai.extra.CURRENT_ITEM", position);
		startActivity(intent);
	}
	
	@Override
	protected boolean hasLoadingView() {
		return true;
	}
	
	@Override
	protected boolean hasEmptyView() {
		return false;
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.textView_contact_carrier:
			try {
				Intent intent = new Intent(this, DialogListActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", tradeData.getString("errandsID"));
				intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", tradeData.getString("errandsNickname"));
				intent.putExtra("com.renmevio.haidai.extra.APP_TYPE", 2);
				startActivity(intent);		
			} catch (JSONException e) {
				ErrorLogger.error(this, null, e);
			}
			break;
		case R.id.textView_taobao_address:
			openWebUrl("http://tw.taobao.com/item/44003317424.htm?spm=a215z.1721103.1998487925.15.kZCdxu");
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initActionBar();
		
		setContentView(R.layout.activity_track_trade);
		
		trackList = (ListView)findViewById(R.id.gridView_track);

		// 列表头
		headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_track_trade_header, null, false);
		
		timelineLayout = (LinearLayout)headerView.findViewById(R.id.layout_time_line);
		
		carrierText = (TextView)headerView.findViewById(R.id.textView_carrier);
		contactCarrierText = (TextView)headerView.findViewById(R.id.textView_contact_carrier);
		contactCarrierText.setOnClickListener(this);
		orderNumberText = (TextView)headerView.findViewById(R.id.textView_order_number);
		tradeTimeText = (TextView)headerView.findViewById(R.id.textView_trade_time);		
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
		
		// The trade data must be parsed first, because loadTrackList reads the id from tradeData.
		loadTradeData();
		// 没有订单数据时已结束页面，不再请求物流
		if (tradeData != null) {
			loadTrackList();
		}
	}

}
