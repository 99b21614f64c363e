/*
 * Shows a paged, pull-to-refresh list of trips fetched by POST from the schedule list endpoint and
 * filtered by country, inside the loading/empty wrapper from LoadingBaseFragment.
 * onActivityCreated, onRefresh, onCountrySelected and the 30-minute return check reset to page 1
 * and replace the rows, while onLoadMore moves to the next page and appends. CarrierLoadListener
 * or CarrierLoadErrorListener then calls refreshComplete to end the spinner and choose the empty
 * state. ListScrollTracker adds to scrollOffset, which is pushed to MainActivity's title alpha
 * while attached is true. The time saved in SettingsPrefs on detach and on pause drives a refresh
 * when the fragment comes back more than 30 minutes later.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.CarrierActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.activity.SearchActivity;
import com.renmevio.haidai.adapter.TripListAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.SettingsPrefs;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierListFragment extends LoadingBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListener, OnItemViewClickListener{
	private LoadMoreListView listView;
	TripListAdapter carrierAdapter = null;
	private SwipeRefreshLayout refreshLayout;
	
	private int pageNumber = 1;//当前加载的页码
	
	int scrollOffset = 0;//列表累计滚动距离，用于标题栏透明度
	
	/**
	 * Set when the fragment is shown through attachTo or onActivityCreated, and cleared in
	 * detachFrom. ListScrollTracker only updates the title alpha while it is true.
	 */
	boolean attached = false;
	
	/**
	 * Stays 0 and is sent as is until onCountrySelected sets another id.
	 */
	private int countryId = 0;//筛选的国家ID
	
	private AbsListView.OnScrollListener scrollListener = new ListScrollTracker(this);
	
	/**
	 * Both network listeners call this, so it runs after every finished load, whether it succeeded
	 * or failed. It ends the swipe spinner and fades out the loading overlay. It shows the empty
	 * view when the adapter has no trips or does not exist yet.
	 */
	final void refreshComplete(){
		refreshLayout.setRefreshing(false);
		hideLoading(true);
		if (carrierAdapter == null || carrierAdapter.getCount() < 1) {
			showEmpty();
		} else {
			hideEmpty();
		}
	}
	
	/**
	 * Blank header row whose height is the toolbar size minus the divider size. For example, 56 px
	 * minus 1 px gives a 55 px spacer, so the first trip starts below the toolbar area.
	 */
	private View createHeaderSpacer(){
		Resources res = getResources();
		int toolbarHeight = res.getDimensionPixelSize(R.dimen.custom_toolbar_size);
		int lineWidth = res.getDimensionPixelSize(R.dimen.list_divider_size);
		int height = toolbarHeight - lineWidth;
		View spacer = new View(HdApplication.getInstance());
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		spacer.setLayoutParams(param);
		
		return spacer;
	}
	
	/**
	 * The body carries the country filter and the adapter's newest update time. The URL ends in
	 * the page number and a fixed page size of 20, so page 3 becomes scheduleListUrl/3/20.
	 * isAppending goes to CarrierLoadListener, which appends or replaces the rows with it.
	 */
	private void loadCarriers(boolean isAppending){
		JSONObject body = new JSONObject();
		try {
			body.put("countryID", countryId);
			body.put("ts", carrierAdapter.getMaxUpdateTime());
		} catch (JSONException e) {
			ErrorLogger.logError(this, null, e);
		}
		StringBuilder url = new StringBuilder(ApiUrls.scheduleListUrl);
		url.append("/").append(pageNumber).append("/").append(20);
		com.android.volley.toolbox.JsonObjectRequest carrierRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url.toString(), body,
				new CarrierLoadListener(this, isAppending),
				new CarrierLoadErrorListener(this));
		RequestManager.getInstance(getActivity().getApplicationContext()).addRequestWithOptions(carrierRequest, false, true);
	}
	
	public void updateTitle(){
		getActivity().setTitle(R.string.carrying);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_carry, container, false);
		refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.refreshLayout_carry);
		refreshLayout.setColorScheme(R.color.main_red_color, R.color.main_red_color, R.color.main_red_color, R.color.main_red_color);
		refreshLayout.setOnRefreshListener(this);
		listView = (LoadMoreListView) contentView.findViewById(R.id.listView_carry);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		listView.setLoadMoreListener(this);
		View headerSpacer = createHeaderSpacer();
		// The header is added before setAdapter, which older ListView versions require. It is not
		// selectable.
		listView.addHeaderView(headerSpacer, null, false);
		// The adapter starts with no trips and is filled by CarrierLoadListener.
		carrierAdapter = new TripListAdapter(getActivity().getApplicationContext(), null);
		carrierAdapter.setItemClickListener(this);
		listView.setAdapter(carrierAdapter);
		// Wraps the list so the empty and loading views sit above it. This also sets the content
		// view that hideLoading checks.
		return createLayout(inflater, container, contentView);
	}
	
	@Override
	public void onLoadMore() {
		// The counter moves before the request, so the request asks for the next page.
		++pageNumber;
		loadCarriers(true);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 with append false replaces every row.
		pageNumber = 1;
		loadCarriers(false);
	}
	
	/**
	 * Unused position parameter; showLoading brings the loading overlay back while the filtered
	 * list loads.
	 */
	public void onCountrySelected(int position, int countryId){
		this.countryId = countryId;
		showLoading();
		pageNumber = 1;
		loadCarriers(false);
	}
	
	@Override
	public void attachTo(FragmentTransaction transaction){
		super.attachTo(transaction);
		attached = true;
		((MainActivity) getActivity()).updateTitleAlpha(scrollOffset);
		long now = System.currentTimeMillis();
		//距离上次离开超过30分钟则刷新
		if (now - SettingsPrefs.getCarryPauseTime(HdApplication.getInstance()) > 30 * 60 * 1000) {
			onRefresh();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		attached = true;
		((MainActivity) getActivity()).updateTitleAlpha(scrollOffset);
		updateTitle();
		pageNumber = 1;
		// The first load runs here, after onCreateView, so carrierAdapter exists when loadCarriers
		// reads it.
		loadCarriers(false);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Cleared first so that only this fragment's items remain.
		menu.clear();
		SubMenu countryMenu = menu.addSubMenu(0, Menu.NONE, 0, R.string.chose_country);
		countryMenu.getItem().setIcon(R.drawable.ab_filter_country_drawable);
		MenuItemCompat.setShowAsAction(countryMenu.getItem(), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItem searchItem = menu.add(0, 1, 1, R.string.search);
		searchItem.setIcon(R.drawable.ab_search_drawable);
		MenuItemCompat.setShowAsAction(searchItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		
		String[] countries = getResources().getStringArray(R.array.countries);
		int groupId = 1;
		// Id 0 is the country submenu and id 1 is search, so country entries start at id 2 in
		// group 1, each with order equal to its id. The third country gets id 4.
		int menuId = 2;
		for (String country : countries) {
			countryMenu.add(groupId, menuId, menuId, country);
			menuId++;
		}
	}
	
	@Override
	protected void styleEmptyView(View emptyView) {
		emptyView.setBackgroundResource(R.color.main_background_color);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Positions include the header spacer, so with one header, position 1 maps to trip index
		// 0.
		JSONObject json = carrierAdapter.getTrip(position - listView.getHeaderViewsCount());
		// A row without an errandsID opens nothing.
		if (json != null && !json.isNull("errandsID")) {
			try {
				Intent intent = new Intent(getActivity(), CarrierActivity.class);
				intent.putExtra("com.renmevio.haidai.extra.CARRIER_ID", json.getString("errandsID"));
				startActivity(intent);
			} catch (JSONException e) {
				ErrorLogger.logError(this, null, e);
			}
		}
	}
	
	@Override
	public void onItemClick(View anchor, int tripIndex) {
		// Only the three thumbnails react. Each carries its order JSON as the view tag, and that
		// JSON's id opens the product screen.
		switch (anchor.getId()) {
		case R.id.imageView_thumbnail1:
		case R.id.imageView_thumbnail2:
		case R.id.imageView_thumbnail3:
			JSONObject orderJson = (JSONObject) anchor.getTag();
			if (orderJson != null && !orderJson.isNull("id")) {
				try {
					Intent intent = new Intent(getActivity(), ProductActivity.class);
					intent.putExtra("com.renmevio.haidai.extra.PRODUCT_ID", orderJson.getString("id"));
					startActivity(intent);
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			}
			break;
		default:
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// Id 1 is the search item added in onCreateOptionsMenu. Every item still goes on to the
		// superclass.
		if (item.getItemId() == 1) {
			Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
			startActivity(searchIntent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void detachFrom(FragmentTransaction transaction){
		super.detachFrom(transaction);
		attached = false;
		// Saved for the 30-minute check in attachTo and onResume.
		SettingsPrefs.setCarryPauseTime(HdApplication.getInstance(), System.currentTimeMillis());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		long now = System.currentTimeMillis();
		// Same 30-minute rule as attachTo, checked against the time saved in onPause or
		// detachFrom.
		if (now - SettingsPrefs.getCarryPauseTime(HdApplication.getInstance()) > 30 * 60 * 1000) {
			onRefresh();
		}
	}
	
	@Override
	public void onPause(){
		// Saved before the superclass call, so the resume check in onResume sees when the fragment was
		// left.
		SettingsPrefs.setCarryPauseTime(HdApplication.getInstance(), System.currentTimeMillis());
		super.onPause();
	}
}
