/*
 * Shows one tab of search results in a pull-to-refresh list with load-more paging. onCreate reads
 * the filters and the tab position from the arguments. SearchFragment calls loadFromArguments when
 * the tab is selected; it fills the list from embedded listData or requests page one. Refresh
 * resets to page 1 and replaces the rows, while load-more advances the page and appends. Both send
 * the filters as a POST body and pass the reply to SearchResultResponseListener, which calls
 * finishLoading.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.SearchResultAdapter;
import com.renmevio.haidai.activity.ProductActivity;
import com.renmevio.haidai.activity.ShareOrderActivity;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends LoadingBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, LoadMoreListener {

    private String keyword;
    /**
     * Bundle.getInt returns 0 for an absent key, so a tab without a category or country sends 0
     * for that filter.
     */
    private int category1Id;
    private int category2Id;
    private int countryId;
    private String displayMode;

    /**
     * This tab's index among the pager tabs, matched by SearchFragment.onPageSelected.
     */
    private int position;

    /**
     * One-based page number placed in the request URL; onLoadMore advances it and onRefresh resets
     * it.
     */
    private int page = 1;

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;

    /**
     * Package-visible so the response listener can set or append rows.
     */
    SearchResultAdapter adapter;

    public SearchResultFragment() {
    }

    /**
     * Shared end of every load path: stops the swipe spinner, hides the loading view and shows the
     * empty view when the adapter has no rows.
     */
    final void finishLoading() {
        refreshLayout.setRefreshing(false);
        hideLoading(true);
        if (adapter == null || adapter.getCount() < 1) {
            showEmpty();
        } else {
            hideEmpty();
        }
    }

    private void loadResults(boolean append) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            jsonObject.put("category1ID", category1Id);
            jsonObject.put("category2ID", category2Id);
            jsonObject.put("countryID", countryId);
            jsonObject.put("displayMode", displayMode);
            StringBuilder builder = new StringBuilder(ApiUrls.searchDoUrl);
            // The URL ends in the page and a page size of 20; for example, page 3 gives
            // searchDoUrl followed by /3/20.
            builder.append('/').append(page).append('/').append(20);

            com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, builder.toString(),
                    jsonObject, new SearchResultResponseListener(this, append),
                    new SearchResultErrorListener(this));
            RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(jsonRequest, true, false);
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            finishLoading();
        }
    }

    @Override
    protected boolean shouldShowLoading() {
        return true;
    }

    @Override
    protected boolean shouldShowEmpty() {
        return true;
    }

    public void loadFromArguments() {
        // Only an empty list triggers a load, so selecting a tab again after it has rows sends
        // nothing.
        if (adapter.getCount() <= 0) {
            Bundle args = getArguments();
            if (args != null && args.containsKey("listData")) {
                try {
                    // Results embedded for the first tab are shown without a request; a parse
                    // failure here is only logged.
                    adapter.setData(new JSONArray(args.getString("listData")));
                    finishLoading();
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                }
            } else {
                loadResults(false);
            }
        }
    }


    public int getPosition() {
        return position;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.refresh_layout_search_result);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadMoreListView) root.findViewById(R.id.listView_search_result);
        adapter = new SearchResultAdapter(getActivity(), null);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return createLayout(inflater, container, root);
    }

    @Override
    public void onRefresh() {
        // Refresh starts over at page 1 and replaces the rows instead of appending.
        page = 1;
        loadResults(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("keyword");
            category1Id = args.getInt("category1ID");
            category2Id = args.getInt("category2ID");
            countryId = args.getInt("countryID");
            displayMode = args.getString("displayMode");
            position = args.getInt("position");
        }
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; for example, after page 1, load-more
        // requests page 2 and appends the results.
        page++;
        loadResults(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = adapter.getJsonObject(position);
        // Rows without an id or a dataType are ignored.
        if (jsonObject != null && !jsonObject.isNull("id") && !jsonObject.isNull("dataType")) {
            try {
                Intent i = new Intent();


                int pageType = jsonObject.getInt("dataType");
                // dataType 1 opens a product, 2 a share order; other types open nothing.
                if (1 == pageType) {  //商品
                    i.setClass(getActivity(), ProductActivity.class);
                    i.putExtra("com.renmevio.haidai.extra.PRODUCT_ID", jsonObject.getString("id"));
                } else if (2 == pageType) {  //分享单
                    i.setClass(getActivity(), ShareOrderActivity.class);
                    i.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_TYPE", 1);
                    i.putExtra("com.renmevio.haidai.extra.SHARE_ORDER_ID", jsonObject.getString("id"));
                }
                // Starts an activity only when one of the branches above set a target class.
                if (i.getComponent() != null) {
                    startActivity(i);
                }
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
    }
}
