/*
 * Builds the personal-center screen: avatar, name, score, signature, five order-count badges, a
 * buy-request count, and entries that open settings, profile, login, order lists, address
 * management, a buy request and a web page. refreshUser fills the header from the application's
 * stored user data. loadOrderCounts posts a request handled by OrderCountsResponseListener and
 * OrderCountsErrorListener, and updateOrderCounts is the package-private entry that sets the
 * badges. Counts load on activity creation, on attach, and when the login or profile screen
 * returns RESULT_OK, each time behind network and login checks. When no load starts, finishLoading
 * calls stopActivityLoading.
 */
package com.renmevio.haidai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.AddressManageActivity;
import com.renmevio.haidai.activity.LoginWayActivity;
import com.renmevio.haidai.activity.OrderListActivity;
import com.renmevio.haidai.activity.RequestBuyActivity;
import com.renmevio.haidai.activity.SettingActivity;
import com.renmevio.haidai.activity.UserActivity;
import com.renmevio.haidai.activity.WebBrowserActivity;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.UserInfo;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.BadgerTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends LoadingBaseFragment implements
		View.OnClickListener {

	private CircleImageView avatar;  // 头像
	private TextView nameText, scoreText, signatureText, myBuyCountText;
	private BadgerTextView toPayBadge, toBuyBadge, toSendBadge, toReceiveBadge,
			evaluateBadge;
	View userInfoLayout;

	/**
	 * Redraws the header from HdApplication's user data, after asking the activity to rebuild its
	 * options menu. An empty user id is treated as logged out: the login prompt is shown, score
	 * and signature are hidden, every badge is set to zero and the buy count is cleared.
	 */
	private void refreshUser() {
		getActivity().invalidateOptionsMenu();
		UserInfo user = HdApplication.getInstance().getUserData();
		String avatarUrl = null;

		if (TextUtils.isEmpty(user.getUserId())) {  // 用户还没登录
			nameText.setText(R.string.click_to_login);
			scoreText.setVisibility(View.GONE);
			signatureText.setVisibility(View.GONE);

			avatarUrl = "drawable://2130837714";

			toPayBadge.setCount(0);
			toBuyBadge.setCount(0);
			toSendBadge.setCount(0);
			toReceiveBadge.setCount(0);
			evaluateBadge.setCount(0);
			myBuyCountText.setText("");
		} else {  // 用户已经登录
			nameText.setText(user.getNickname());
			scoreText.setVisibility(View.VISIBLE);
			scoreText.setText(getString(R.string.score_format, user.getScore()));
			String signatureStr = user.getSign();
			// A blank signature shows the no_signature text instead of an empty line.
			if (TextUtils.isEmpty(signatureStr)) {
				signatureStr = getString(R.string.no_signature);
			}
			signatureText.setVisibility(View.VISIBLE);
			signatureText.setText(signatureStr);
			// 已经登录的用户头像
			avatarUrl = user.getPortrait();
		}

		// An empty portrait falls back to the same drawable URI used when logged out, so the
		// avatar view always gets a URI to load.
		if (TextUtils.isEmpty(avatarUrl))
			avatarUrl = "drawable://2130837714";
		ImageLoaderHelper.getImageLoader(getActivity().getApplicationContext()).displayImage(avatarUrl, avatar);

		// 个人中心背景
		com.nostra13.universalimageloader.core.assist.ImageSize targetImageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDimensionPixelSize(R.dimen.user_bg_size)  /* 个人中心固定高度 */);
		// The image is decoded for the size built above: full screen width by the fixed
		// user_bg_size height. The result goes to BackgroundLoadListener, not straight into a
		// view.
		ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).loadImage("drawable://2130837648",
				targetImageSize, new BackgroundLoadListener(this));
	}

	final void finishLoading() {
		stopActivityLoading();
	}

	private void loadOrderCounts() {
		// Fetches order counts; the response and error go to OrderCountsResponseListener and
		// OrderCountsErrorListener.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, ApiUrls.userInfoUrl, (org.json.JSONObject) null, new OrderCountsResponseListener(
				this), new OrderCountsErrorListener(this));
		RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(
				request, true, false);
	}

	/**
	 * Request code 1 marks this screen for onActivityResult, which redraws the header when it
	 * returns RESULT_OK.
	 */
	private void openLogin() {
		Intent intent = new Intent(getActivity(), LoginWayActivity.class);
		startActivityForResult(intent, 1);
	}

	private void openOrderList(int orderState, String title) {
		// The login check runs only if the network check passes. The order state number and title
		// go to OrderListActivity unchanged as extras.
		if (NetworkUtils.checkNetwork(HdApplication.getInstance(), true)
				&& UserSession.requireLoginByResId(R.string.please_login)) {
			Intent intent = new Intent(getActivity(), OrderListActivity.class);
			intent.putExtra("com.renmevio.haidai.extra.ORDER_STATE", orderState);
			intent.putExtra("com.renmevio.haidai.extra.TITLE", title);
			startActivity(intent);
		}
	}

	private void openWebPage(String url) {
		Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
		intent.putExtra("com.renmevio.haidai.extra.WEB_URL", url);
		startActivity(intent);
	}

	/**
	 * Sets each of the five badges from its own key in data, so a missing, null or non-integer key
	 * zeroes only that badge. A null data zeroes all five and leaves the buy-request text as it
	 * was. count is overwritten before each use, so no value carries from one key to the next.
	 * Example: {toPayCount: 2} shows 2 on the pay badge and 0 on the other four.
	 */
	void updateOrderCounts(JSONObject data) {
		if (data == null) {
			toPayBadge.setCount(0);
			toBuyBadge.setCount(0);
			toSendBadge.setCount(0);
			toReceiveBadge.setCount(0);
			evaluateBadge.setCount(0);
		} else {
			int count = 0;
			if (!data.isNull("toPayCount"))
				try {
					count = data.getInt("toPayCount");
					toPayBadge.setCount(count);
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
					toPayBadge.setCount(0);
				}
			else
				toPayBadge.setCount(0);
			if (!data.isNull("toBuyCount"))
				try {
					count = data.getInt("toBuyCount");
					toBuyBadge.setCount(count);
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
					toBuyBadge.setCount(0);
				}
			else
				toBuyBadge.setCount(0);
			if (!data.isNull("toDeliveryCount"))
				try {
					count = data.getInt("toDeliveryCount");
					toSendBadge.setCount(count);
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
					toSendBadge.setCount(0);
				}
			else
				toSendBadge.setCount(0);
			if (!data.isNull("toReceiveCount"))
				try {
					count = data.getInt("toReceiveCount");
					toReceiveBadge.setCount(count);
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
					toReceiveBadge.setCount(0);
				}
			else
				toReceiveBadge.setCount(0);
			if (!data.isNull("toEvaluateCount"))
				try {
					count = data.getInt("toEvaluateCount");
					evaluateBadge.setCount(count);
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
					evaluateBadge.setCount(0);
				}
			else
				evaluateBadge.setCount(0);
			// Only a demandCount above zero is shown. Zero, a missing key or a parse error all
			// leave the text empty.
			int buyCount = 0;
			if (!data.isNull("demandCount"))
				try {
					buyCount = data.getInt("demandCount");
				} catch (JSONException e) {
					ErrorLogger.logError(this, null, e);
				}
			if (buyCount > 0)
				myBuyCountText.setText(String.valueOf(buyCount));
			else
				myBuyCountText.setText("");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal,
				container, false);
		avatar = (CircleImageView) view.findViewById(R.id.imageView_header);
		nameText = (TextView) view.findViewById(R.id.textView_name);
		scoreText = (TextView) view.findViewById(R.id.textView_score);
		signatureText = (TextView) view.findViewById(R.id.textView_signature);
		(view.findViewById(R.id.layout_person_header)).setOnClickListener(this);
		(view.findViewById(R.id.imageView_setting))
				.setOnClickListener(this);
		userInfoLayout = view.findViewById(R.id.layout_user_info);
		// Every clickable view shares this fragment as its listener, and onClick tells them apart
		// by id, so a new clickable view needs its own case there.
		toPayBadge = (BadgerTextView) view.findViewById(R.id.textView_to_pay);
		toPayBadge.setOnClickListener(this);
		toBuyBadge = (BadgerTextView) view.findViewById(R.id.textView_to_buy);
		toBuyBadge.setOnClickListener(this);
		toSendBadge = (BadgerTextView) view.findViewById(R.id.textView_to_send);
		toSendBadge.setOnClickListener(this);
		toReceiveBadge = (BadgerTextView) view
				.findViewById(R.id.textView_to_receive);
		toReceiveBadge.setOnClickListener(this);
		evaluateBadge = (BadgerTextView) view
				.findViewById(R.id.textView_to_evaluate);
		evaluateBadge.setOnClickListener(this);
		(view.findViewById(R.id.layout_my_buy)).setOnClickListener(this);
		(view.findViewById(R.id.textView_all_order)).setOnClickListener(this);
		(view.findViewById(R.id.textView_address_manage))
				.setOnClickListener(this);
		(view.findViewById(R.id.textView_become_errands))
				.setOnClickListener(this);
		myBuyCountText = (TextView) view
				.findViewById(R.id.textView_my_buy_number);
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 (login) and 2 (profile) redraw the header and reload counts on RESULT_OK, and do
		// nothing otherwise. Any other code is passed on to every fragment in the child fragment
		// manager.
		if (requestCode == 2 || requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				refreshUser();
				// This path passes false to checkNetwork, as onActivityCreated does, while the
				// click handlers and attachTo pass true.
				if (NetworkUtils.checkNetwork(HdApplication.getInstance(), false)
						&& UserSession.requireLoginByResId(0))
					loadOrderCounts();
			}
		} else {
			List fragments = getChildFragmentManager().getFragments();
			Iterator iterator = fragments.iterator();
			while (iterator.hasNext()) {
				Fragment fragment = (Fragment) iterator.next();
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void attachTo(android.support.v4.app.FragmentTransaction transaction) {
		super.attachTo(transaction);
		// On every attach with network and login, startActivityLoading is called before the count
		// request. Otherwise finishLoading runs.
		if (NetworkUtils.checkNetwork(HdApplication.getInstance(), true)
				&& UserSession.requireLoginByResId(0)) {
			startActivityLoading();
			loadOrderCounts();
		} else {
			finishLoading();
		}
	}

	@Override
	public void onActivityCreated(Bundle bundle) {
		super.onActivityCreated(bundle);
		// The header is drawn before the checks, so a logged-out user still sees the login prompt
		// and zeroed badges.
		refreshUser();
		if (NetworkUtils.checkNetwork(HdApplication.getInstance(), false)
				&& UserSession.requireLoginByResId(0))
			loadOrderCounts();
		else
			finishLoading();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imageView_setting:  // 设置
			Intent intent = new Intent(getActivity().getApplicationContext(),
					SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_person_header:  // 头像 + 用户名（点击后进入个人资料修改）
			// 判断用户有无登录，如果没登录进入登录页
			if (!UserSession.requireLoginByResId(0)) {
				openLogin();
			} else {
				startActivityForResult(new Intent(getActivity().getApplicationContext(),
						UserActivity.class), 2);
			}
			break;
		case R.id.textView_to_pay:  // 待付款
			// Each badge passes its own fixed order-state number to openOrderList unchanged, and
			// the all-orders entry passes -1.
			openOrderList(35, getString(R.string.wait_to_pay));
			break;
		case R.id.textView_to_buy:  // 待代买
			openOrderList(4, getString(R.string.wait_to_buy));
			break;
		case R.id.textView_to_send:  // 待发货
			openOrderList(5, getString(R.string.wait_to_send));
			break;
		case R.id.textView_to_receive:  // 待送达
			openOrderList(6, getString(R.string.wait_to_receive));
			break;
		case R.id.textView_to_evaluate:  // 待评价
			openOrderList(65, getString(R.string.wait_to_evaluate));
			break;
		case R.id.layout_my_buy:  // 我要买
			// The buy-request and address screens use the same network and login checks as
			// openOrderList.
			if (NetworkUtils.checkNetwork(HdApplication.getInstance(), true)
					&& UserSession.requireLoginByResId(R.string.please_login)) {
				Intent requestBuyIntent = new Intent(getActivity(), RequestBuyActivity.class);
				startActivity(requestBuyIntent);
			}
			break;
		case R.id.textView_all_order:  // 全部订单
			openOrderList(-1, getString(R.string.all_orders));
			break;
		case R.id.textView_address_manage: {  // 地址管理
			if (NetworkUtils.checkNetwork(HdApplication.getInstance(), true)
					&& UserSession.requireLoginByResId(R.string.please_login)) {
				Intent manageIntent = new Intent(getActivity(),
						AddressManageActivity.class);
				manageIntent.setAction("com.renmevio.haidai.action.MANAGE_ADDRESS");
				startActivity(manageIntent);
			}
			break;
		}
		case R.id.textView_become_errands:
			// The web page opens in the in-app browser with no network or login check.
			openWebPage("http://www.shop.example/become_errands.html");  // 成为跑腿
			break;
		}
	}
}
