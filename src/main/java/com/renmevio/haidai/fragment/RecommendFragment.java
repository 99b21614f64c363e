/*
 * Shows the recommend feed: a swipe-refresh list whose headers are a banner pager and, when
 * configured, an activity entry image. loadRecommend posts a paged request; RecommendLoadListener
 * fills the banner and the list, and both it and RecommendErrorListener end in finishRefresh.
 * Tapping a row opens its share order, and the row's like control toggles the favorite through
 * like() and the Like listeners. HeaderScrollListener writes scrollOffset, which sets the host
 * title alpha while the fragment is visible.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.ShareOrderActivity;
import com.renmevio.haidai.adapter.RecommendAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.DBActivity;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.data.NetworkUtils;
import com.renmevio.haidai.data.SettingsPrefs;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.widget.HdSwipeRefreshLayout;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;
import com.renmevio.haidai.widget.OnRefreshListener;
import com.renmevio.haidai.widget.ScaleImageView;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends LoadingBaseFragment implements AdapterView.OnItemClickListener, LoadMoreListener, OnRefreshListener, OnItemViewClickListener {
    RecommendAdapter adapter;
    CirclePageIndicator pageIndicator;
    BannerPagerAdapter headerAdapter;
    HdSwipeRefreshLayout refreshLayout;
    /**
     * Running scroll total written by HeaderScrollListener and passed to
     * MainActivity.updateTitleAlpha; it is kept across detach so the title alpha can be restored
     * on return.
     */
    int scrollOffset = 0;
    /**
     * True between attach and detach; the scroll listener updates the title only while it is set.
     */
    boolean visible = false;

    private ViewPager headerPager;
    private LoadMoreListView listView;
    /**
     * 1-based page for the next request; refresh resets it and load-more raises it before the
     * call.
     */
    private int page = 1;
    private AbsListView.OnScrollListener scrollListener = new HeaderScrollListener(this);

    @Override
    protected boolean shouldShowLoading() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_real_recommend, container, false);
        refreshLayout = (HdSwipeRefreshLayout) fragmentView.findViewById(R.id.fhvp_content);
        refreshLayout.setColorSchemeResources(R.color.main_red_color);
        refreshLayout.setOnRefreshListener(this);
        // The header is inflated without a parent; the list becomes its parent through
        // addHeaderView.
        View headerView = inflater.inflate(R.layout.layout_recommend_header, null, false);
        headerPager = (ViewPager) headerView.findViewById(R.id.viewPager_recommend_header);
        // Starts with no banner items; RecommendLoadListener fills them after a load.
        headerAdapter = new BannerPagerAdapter(this, null);
        headerPager.setAdapter(headerAdapter);
        pageIndicator = (CirclePageIndicator) headerView.findViewById(R.id.circlePageIndicator_header);
        pageIndicator.setViewPager(headerPager);
        // Disables pull-to-refresh while the banner is being swiped so the two gestures do not
        // fight.
        pageIndicator.setOnPageChangeListener(new RecommendPageListener(this));

        listView = (LoadMoreListView) fragmentView.findViewById(R.id.listView_recommend);
        listView.setLoadMoreListener(this);
        listView.setOnScrollListener(scrollListener);
        // Headers are not selectable, so taps on them never reach onItemClick, but they still
        // count in list positions.
        listView.addHeaderView(headerView, null, false);
        // All headers are added before setAdapter, because older ListView versions reject headers
        // added after an adapter is set.
        addActivityHeader(inflater);
        listView.setOnItemClickListener(this);
        adapter = new RecommendAdapter(HdApplication.getInstance(), null);
        // Registers this fragment as the adapter's row-view listener; those clicks arrive in
        // onItemClick(View, int), which likes the row.
        adapter.setListener(this);

        listView.setAdapter(adapter);
        return createLayout(inflater, container, fragmentView);
    }

    /**
     * 添加活动入口View
     */
    private void addActivityHeader(LayoutInflater inflater) {
        DBActivity dbActivity = HdApplication.getInstance().getAppConfig().getAppActivity();
        // No header is added when the app config has no activity, which leaves the banner as the
        // only header.
        if (dbActivity != null) {
            ScaleImageView entryImg = (ScaleImageView) inflater.inflate(R.layout.layout_app_activity, null, false);
            listView.addHeaderView(entryImg, null, false);
            ImageLoaderHelper.getImageLoader(HdApplication.getInstance()).displayImage(dbActivity.getImageUrl(), entryImg);
            entryImg.setOnClickListener(new ActivityEntryClickListener(this, dbActivity));
        }
    }

    @Override
    protected void styleEmptyView(View emptyView) {
        emptyView.setBackgroundResource(R.color.main_background_color);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, and its result replaces the list
        // contents.
        page = 1;
        loadRecommend(false);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before loading so that the request asks for the next page,
        // whose rows are then appended.
        page++;
        loadRecommend(true);
    }

    private void loadRecommend(final boolean loadMore) {
        StringBuilder url = new StringBuilder(ApiUrls.recommendListUrl);
        // The path ends in the page number and the page size; for example, page 3 gives base/3/20.
        // The POST carries no body.
        url.append("/").append(page).append("/").append(20);
        com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest =
                new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, url.toString(), (org.json.JSONObject) null, new RecommendLoadListener(this, loadMore), new RecommendErrorListener(this));
        RequestManager.getInstance(getActivity().getApplicationContext()).addRequestWithOptions(jsonObjectRequest, false, true);
    }

    /**
     * Called by both load listeners whatever the outcome, so the spinner and loading view always
     * stop; the empty view shows only when the adapter has no rows.
     */
    final void finishRefresh() {
        refreshLayout.setRefreshing(false);
        hideLoading(true);

        if (adapter == null || adapter.getCount() < 1) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load of the first page once the host exists; the title alpha is set from the
        // current offset first.
        visible = true;
        ((MainActivity) getActivity()).updateTitleAlpha(scrollOffset);
        page = 1;
        loadRecommend(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        long pauseTime = SettingsPrefs.getRecommendPauseTime(HdApplication.getInstance());
        // The limit is 1,800,000 ms, measured from the time saved in onPause.
        if (System.currentTimeMillis() - pauseTime > 30 * 60 * 1000) { // 暂停超过30分钟就刷新
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        // Saved on every pause so that onResume can measure how long the screen was away.
        SettingsPrefs.setRecommendPauseTime(HdApplication.getInstance(), System.currentTimeMillis());

        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // List positions include the one or two headers, so the header count is subtracted;
            // with both the banner and the activity header, position 2 is recommend 0.
            JSONObject recommend = adapter.getRecommend(position - listView.getHeaderViewsCount());
            // Rows with no id are ignored; a JSONException from reading the id is only logged.
            if (recommend != null && !recommend.isNull("id")) {
                Intent intent = new Intent(getActivity(), ShareOrderActivity.class);
                intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE", 1);
                intent.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID", recommend.getString("id"));
                startActivity(intent);
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        try {
            // This position is already an adapter index, so no header offset is subtracted.
            JSONObject recommend = adapter.getRecommend(position);
            if (recommend != null && !recommend.isNull("id")) {
                like(recommend.getString("id"));
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
        }
    }

    @Override
    public void attachTo(android.support.v4.app.FragmentTransaction fragmentTransaction) {
        super.attachTo(fragmentTransaction);
        // When the tab is shown again, the title alpha is restored from the saved offset and the
        // scroll listener may update it again.
        visible = true;
        ((MainActivity) getActivity()).updateTitleAlpha(scrollOffset);
    }

    @Override
    public void detachFrom(android.support.v4.app.FragmentTransaction fragmentTransaction) {
        super.detachFrom(fragmentTransaction);
        // While the fragment is hidden, the scroll listener leaves the title alone.
        visible = false;
    }

    /**
     * Toggles the favorite state of one recommend item on the server.
     */
    private void like(String id) {
        // Both checks return before the loading indicator starts, so nothing needs stopping on
        // these exits.
        if (!NetworkUtils.checkNetwork(HdApplication.getInstance(), true)) {
            return;
        }
        if (!UserSession.requireLoginByResId(R.string.please_login)) {
            return;
        }
        startActivityLoading();
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("targetType", String.valueOf(2));
            requestData.put("targetID", id);
            // Status 1 asks to add the favorite and 2 asks to remove it, chosen from the local
            // favorites; the same value tells LikeResponseListener which local change to make on
            // success.
            int status = 1;
            if (HdApplication.getInstance().getAppConfig().hasFavorite(id)) {
                status = 2;
            }
            requestData.put("status", String.valueOf(status));

            com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest =
                    new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, ApiUrls.favoriteUpdateUrl, requestData, new LikeResponseListener(this, status, id), new LikeErrorListener(this));
            RequestManager.getInstance(getActivity().getApplicationContext()).addRequestWithOptions(jsonObjectRequest, true, false);
        } catch (JSONException e) {
            // Building the body failed before any request was queued, so loading stops here rather
            // than in a listener.
            ErrorLogger.error(this, null, e);
            stopActivityLoading();
            Toast.makeText(getActivity().getApplicationContext(), R.string.like_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
