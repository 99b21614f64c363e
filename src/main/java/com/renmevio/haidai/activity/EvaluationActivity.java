/*
 * Shows one carrier's evaluations, 20 per page, in a list that can be pulled to refresh and that
 * loads more at its end. onCreate wires both listeners and requests page 1. onRefresh resets the
 * page to 1, and onLoadMore advances it before requesting. Each request passes its refresh flag to
 * EvaluationListCallback. onRefreshComplete stops every indicator and switches the empty view from
 * the adapter's count.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.EvaluationAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.widget.LoadMoreListView;
import com.renmevio.haidai.widget.LoadMoreListener;

/**
 * Buyer evaluations of one carrier (CARRIER_ID), opened from the carrier's page: pull to refresh
 * restarts from the first page, scrolling to the end loads the next one.
 */
public class EvaluationActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    EvaluationAdapter evaluationAdapter;
    /**
     * Pages start at 1, 20 evaluations each: ".../evaluation/carrierId/page/20".
     */
    private int pageIndex = 1;

    @Override
    protected boolean hasLoadingView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.buyer_evaluation);
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_evaluation);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.view_refresh_evaluation);
        refreshLayout.setOnRefreshListener(this);
        listView = (LoadMoreListView) findViewById(R.id.listView_evaluation);
        listView.setLoadMoreListener(this);
        evaluationAdapter = new EvaluationAdapter(this, null);
        listView.setAdapter(evaluationAdapter);
        loadEvaluations(true);
    }

    @Override
    public void onRefresh() {
        // A reset is needed here because onLoadMore has advanced the counter, and the refresh flag
        // goes with the request.
        pageIndex = 1;
        loadEvaluations(true);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, so after the first page the first scroll asks for page
        // 2.
        pageIndex++;
        loadEvaluations(false);
    }

    private void loadEvaluations(boolean refresh) {
        StringBuilder url = new StringBuilder(ApiUrls.errandsBaseUrl);
        // The carrier id is read from the intent on each load; a missing extra is appended as the
        // text "null".
        url.append("/evaluation/").append(getIntent().getStringExtra("com.renmevio.haidai.extra.CARRIER_ID"));
        // For example, carrier "c7" at page 3 gives errandsBaseUrl + "/evaluation/c7/3/20".
        url.append("/").append(pageIndex).append("/").append(20);
        // There is no body, since every parameter is in the path.
        JsonObjectRequest request = new JsonObjectRequest(Method.POST, url.toString(), (org.json.JSONObject) null,
                new EvaluationListCallback(this, refresh), new EvaluationListErrorCallback(this));
        RequestManager.getInstance(getApplicationContext()).addRequestWithOptions(request, false, false);
    }

    /**
     * Ends every loading indicator, then shows the empty view while there is no evaluation.
     */
    void onRefreshComplete() {
        dismissLoadingView(true);
        refreshLayout.setRefreshing(false);
        listView.setLoadMoreFinished();
        // A count below 1 means no evaluation has arrived, including after the first page fails.
        if (evaluationAdapter.getCount() < 1) {
            showEmptyView();
        } else {
            hideEmptyView();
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
}
