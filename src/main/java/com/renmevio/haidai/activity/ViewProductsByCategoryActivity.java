/*
 * Lists products for one category or country named in the intent's title, search type and search
 * id extras. After creation it posts a first-page search keyed by category1ID when the search type
 * is 0, or by countryID otherwise. populateTabs turns a JSON array of tab descriptors into one
 * SearchResultFragment per entry, each built from its own arguments. A null or empty array gives a
 * single tab with no title that searches by the intent's id instead. Selecting a page, or the
 * first page after a rebuild, asks the fragment at that position to load from its arguments.
 */
package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.zenvabex.chameleonpagertabstrip.ChameleonPagerTabStrip;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.TabsPagerAdapter;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.fragment.SearchResultFragment;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.network.RequestManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewProductsByCategoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private ChameleonPagerTabStrip tabStrip;
    private TabsPagerAdapter pagerAdapter;

    private void setupActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getIntent().getStringExtra("com.renmevio.haidai.extra.TITLE"));
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    /*
    * 生成分页Fragment的参数
    * 无分页时按搜索类型放入分类或国家编号
    * 否则从分页数据中取出关键字、分类、国家和显示方式
    * */
    private Bundle buildFragmentArgs(int position, JSONObject itemData, String listData, boolean noTabs) {

        Bundle args = new Bundle();
        // onPageSelected uses the stored position to find the fragment that belongs to a page.
        args.putInt("position", position);

        // In this branch itemData is null, and only the intent's type and id are used.
        if (noTabs) {
            int searchType = getIntent().getIntExtra("com.renmevio.haidai.extra.SEARCH_TYPE", 0);
            // A missing id extra defaults to -1.
            int searchId = getIntent().getIntExtra("com.renmevio.haidai.extra.SEARCH_ID", -1);

            if (searchType == 0) {
                args.putInt("category1ID", searchId);
            } else {
                args.putInt("countryID", searchId);
            }
        } else {

            // Each key is copied only when present and not JSON null, so absent keys leave the
            // fragment's own defaults. A value of the wrong type is logged and skips only that
            // key.
            if (!itemData.isNull("keyword")) {
                try {
                    args.putString("keyword", itemData.getString("keyword"));
                } catch (JSONException exp) {
                    ErrorLogger.logError(this, null, exp);
                }
            }

            if (!itemData.isNull("category1ID")) {
                try {
                    args.putInt("category1ID", itemData.getInt("category1ID"));
                } catch (JSONException exp) {
                    ErrorLogger.logError(this, null, exp);
                }
            }

            if (!itemData.isNull("category2ID")) {
                try {
                    args.putInt("category2ID", itemData.getInt("category2ID"));
                } catch (JSONException exp) {
                    ErrorLogger.logError(this, null, exp);
                }
            }

            if (!itemData.isNull("countryID")) {
                try {
                    args.putInt("countryID", itemData.getInt("countryID"));
                } catch (JSONException exp) {
                    ErrorLogger.logError(this, null, exp);
                }
            }

            if (!itemData.isNull("displayMode")) {
                try {
                    args.putString("displayMode", itemData.getString("displayMode"));
                } catch (JSONException exp) {
                    ErrorLogger.logError(this, null, exp);
                }
            }

            // populateTabs passes listData only for the first tab, so later tabs start without it.
            if (listData != null) {
                args.putString("listData", listData);
            }
        }
        return args;
    }

    void populateTabs(JSONArray response, String listData) {
        // Old views and tabs are cleared first so a repeated call rebuilds the pager instead of
        // adding to it.
        viewPager.removeAllViews();
        pagerAdapter.clearTabs();

        if (response != null && response.length() > 0) {
            tabStrip.setVisibility(View.VISIBLE);
            // Example: an array of three objects gives three tabs titled by their "name" values.
            // An entry without "name" throws after its arguments are built, so that tab is skipped
            // and logged.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject itemData = response.getJSONObject(i);
                    pagerAdapter.addTab(SearchResultFragment.class
                            , buildFragmentArgs(i, itemData, i == 0 ? listData : null, false)
                            , itemData.getString("name"));
                } catch (JSONException exp) {
                    ErrorLogger.logError(this, null, exp);
                }
            }
        } else {
            // The strip is hidden because only one untitled page exists.
            tabStrip.setVisibility(View.GONE);
            pagerAdapter.addTab(SearchResultFragment.class
                    , buildFragmentArgs(0, null, listData, true), "");
        }
        // The adapter is set again so the pager picks up the rebuilt tab set.
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        // The count can be 0 only when the array had entries and every one failed, since the empty
        // branch always adds one tab.
        if (pagerAdapter.getCount() > 0) {
            hideEmptyView();
            // Called directly so the first page loads without waiting for a page change.
            this.onPageSelected(0);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Scans the attached fragments for the one at this position and stops at the first match;
        // a page whose fragment is not attached yet is not loaded here.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment) {
                if (((SearchResultFragment) fragment).getPosition() == position) {
                    ((SearchResultFragment) fragment).loadFromArguments();
                    break;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    /*
    * 设置可加载状态
    * */
    @Override
    protected boolean hasLoadingView() {
        return true;
    }
    /*
    * 默认返回true
    * */
    @Override
    protected boolean hasEmptyView() {
        return true;
    }
    /*
    * 按分类或国家请求第一页商品（异步）
    * */
    public void loadProducts() {
        try {
            JSONObject data = new JSONObject();
            int searchType = getIntent().getIntExtra("com.renmevio.haidai.extra.SEARCH_TYPE", 0);
            int searchId = getIntent().getIntExtra("com.renmevio.haidai.extra.SEARCH_ID", -1);

            if (searchType == 0) {
                data.put("category1ID", searchId);
            } else {
                data.put("countryID", searchId);
            }
            StringBuilder builder = new StringBuilder(ApiUrls.searchDoUrl);
            // The URL is the search path plus "/1/20", e.g. searchDoUrl + "/1/20".
            builder.append("/1/").append(20);
            com.android.volley.toolbox.JsonObjectRequest request = new com.android.volley.toolbox.JsonObjectRequest(Method.POST, builder.toString(), data,
                    new CategoryProductsCallback(this), new CategoryProductsErrorCallback(this));
            RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(request, true, false);
        } catch (JSONException exp) {
            // The body could not be built, so no request is sent; the loading view is dismissed
            // with true.
            ErrorLogger.logError(this, null, exp);
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            dismissLoadingView(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        setContentView(R.layout.activity_view_products_by_category);
        viewPager = (ViewPager) findViewById(R.id.viewPager_product);
        tabStrip = (ChameleonPagerTabStrip) findViewById(R.id.tabStrip_product);
        // An empty adapter is attached at once so the pager and strip are linked before any data
        // arrives.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager(), this);

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The strip forwards page changes to this activity's onPageSelected.
        tabStrip.setOnPageChangeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                this.finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The load starts after onCreate has built the pager, strip and adapter that the response
        // fills.
        loadProducts();
    }
}
