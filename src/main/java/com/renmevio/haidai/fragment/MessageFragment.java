/*
 * Lists chat conversations from the server in a pull-to-refresh list and opens a conversation
 * screen when a row is tapped. Loading runs on resume and on pull once a login check passes.
 * MessageListResponseListener or MessageErrorListener then fills the adapter, unreadCount and the
 * empty and loading views. MessageScrollListener keeps a running scroll offset in scrollOffset
 * and, while visible is true, passes it to MainActivity to set the title's alpha. Attaching and
 * activity creation push the stored offset again, so the title matches the list on return.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.DialogListActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.adapter.MessageAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends LoadingBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {
	SwipeRefreshLayout refreshLayout ;
	private ListView listView ;
	MessageAdapter messageAdapter ;
	/**
	 * Unread conversations: set from the server response and lowered by one for each unread one
	 * opened.
	 */
	int unreadCount = 0 ;
	/**
	 * Running scroll distance in pixels, kept by MessageScrollListener. It stays in this field
	 * across detach and attach.
	 */
	int scrollOffset = 0 ;
	/**
	 * True from attach or activity creation until detach. The scroll listener updates the title
	 * only while this is true.
	 */
	boolean visible = false ;
	private AbsListView.OnScrollListener scrollListener = new MessageScrollListener(this);

	private void loadMessages() {
		// The request is a POST with no body.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST,
				ApiUrls.chatListUrl, (org.json.JSONObject) null,
				new MessageListResponseListener(this), new MessageErrorListener(this)) ;
		RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(request,
				true, false) ;
	}
	
	private View createHeaderView() {
		// The empty header is as tall as the toolbar dimension, which pushes the first real row
		// down by that height.
		int height = getResources().getDimensionPixelSize(R.dimen.custom_toolbar_size) ;
		View transparentView = new View(HdApplication.getInstance());
        transparentView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return transparentView ;
	}

	public void refresh(){
		loadMessages();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_message,
				container, false) ;
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.view_refresh_message);
		refreshLayout.setOnRefreshListener(this);
		listView = ((ListView) view.findViewById(R.id.listView_message));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		// The header is not selectable. It counts in click positions, which onItemClick corrects
		// with getHeaderViewsCount.
		listView.addHeaderView(createHeaderView(), null, false);
		// Built with null data; rows appear only when a response calls setMessages.
		messageAdapter = new MessageAdapter(getActivity().getApplicationContext(),
				null /* adapter 初始，未拿到服务器数据，所以传入空数据 */) ;
		listView.setAdapter(messageAdapter);

		return createLayout(inflater, container, view);
    }

	@Override
	public void onRefresh() {
		// The argument 0 asks for a login check with no prompt; without a login nothing loads, so
		// the spinner stops here.
		if (UserSession.requireLoginByResId(0))
			loadMessages();
		else
			refreshLayout.setRefreshing(false);
	}

	@Override
	public void attachTo(android.support.v4.app.FragmentTransaction transaction) {
		super.attachTo(transaction);
		visible = true;
		((MainActivity) getActivity()).updateTitleAlpha(scrollOffset);
	}

	@Override
	public void detachFrom(android.support.v4.app.FragmentTransaction transaction) {
		super.detachFrom(transaction);
		visible = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		visible = true;
		((MainActivity) getActivity()).updateTitleAlpha(scrollOffset);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			// The adapter index is the click position minus the header count, so with one header a
			// tap at position 3 reads message 2. A missing userID, nickname or toAppType throws
			// before startActivity, and the exception is only logged.
			JSONObject message = messageAdapter.getMessage(position
					- listView.getHeaderViewsCount());
			Intent intent = new Intent(getActivity(), DialogListActivity.class) ;
			intent.putExtra("com.renmevio.haidai.extra.CHAT_USER_ID", message
					.getString("userID"));
			intent.putExtra("com.renmevio.haidai.extra.CHAT_NICKNAME", message
					.getString("nickname"));
			intent.putExtra("com.renmevio.haidai.extra.APP_TYPE",
					message.getInt("toAppType"));
			startActivity(intent);
			// Lowered only for a conversation that was unread, then marked read locally, without a
			// server call.
			if (!message.isNull("isRead") && !message.getBoolean("isRead")) {
				unreadCount--;
			}
			message.put("isRead", true);
			((MainActivity) getActivity()).setMessageBadgeVisible(unreadCount);
			messageAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			ErrorLogger.logError(this, null,
					e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// With no login no request is made; the loading view is hidden and the empty view is shown
		// instead.
		if (UserSession.requireLoginByResId(0)) {
			loadMessages();
		} else {
			hideLoading(false);
			showEmpty(); 
		}
	}

}
