/*
 * Runs keyword searches and presents the results as tabs. At start it requests keyword tags for a
 * grid, and tapping a tag calls search. The search response listener calls showTabs with the
 * returned tab array and the first page of results. showTabs hides the keyword layout and rebuilds
 * the TabsPagerAdapter with one SearchResultFragment per tab, each receiving its filters as
 * arguments. Page selection finds the matching result fragment by its stored position and asks it
 * to load, while a separate button opens PublishRequestBuyActivity.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zenvabex.chameleonpagertabstrip.ChameleonPagerTabStrip;
import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.TabsPagerAdapter;
import com.renmevio.haidai.adapter.TagAdapter;
import com.renmevio.haidai.activity.PublishRequestBuyActivity;
import com.renmevio.haidai.common.ApiUrls;
import com.renmevio.haidai.network.RequestManager;
import com.renmevio.haidai.log.ErrorLogger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends LoadingBaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TabsPagerAdapter pagerAdapter;

    private ViewPager pager;
    private ChameleonPagerTabStrip tabStrip;
    private GridView tagGrid;

    private View keywordLayout;

    /**
     * Package-visible so the keyword listeners can fill or clear it; it is created in
     * onCreateView, before loadKeywords runs in onActivityCreated.
     */
    TagAdapter tagAdapter = null;


    public SearchFragment() {
    }

    /**
     * Copies each filter that is present and non-null in the tab JSON into the arguments; a field
     * that fails to read is logged and skipped, and the rest are still copied. position lets
     * onPageSelected find the fragment later, and listData, when given, lets it show results
     * without a request.
     */
    private Bundle buildArguments(int position, JSONObject tab, String listData) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        if (!tab.isNull("keyword")) {
            try {
                args.putString("keyword", tab.getString("keyword"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
        if (!tab.isNull("category1ID")) {
            try {
                args.putInt("category1ID", tab.getInt("category1ID"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
        if (!tab.isNull("category2ID")) {
            try {
                args.putInt("category2ID", tab.getInt("category2ID"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
        if (!tab.isNull("countryID")) {
            try {
                args.putInt("countryID", tab.getInt("countryID"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
        if (!tab.isNull("displayMode")) {
            try {
                args.putString("displayMode", tab.getString("displayMode"));
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
        // Only the first tab receives listData, because showTabs passes it only for index 0.
        if (listData != null) {
            args.putString("listData", listData);
        }
        return args;
    }

    /**
     * A POST with no body; responses go to KeywordsResponseListener and failures go to
     * KeywordsErrorListener, and both hide the loading view.
     */
    private void loadKeywords() {
        com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, ApiUrls.searchTopKeywordUrl,
                (org.json.JSONObject) null, new KeywordsResponseListener(this), new KeywordsErrorListener(this));
        RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(jsonRequest, false, false);
    }

    void showTabs(JSONArray raw, String listData) {
        // Once tabs are shown, the keyword grid stays hidden, since nothing in this class sets it
        // visible again.
        keywordLayout.setVisibility(View.GONE);
        pager.removeAllViews();
        // Old tabs are cleared first, so each search replaces the tab list rather than adding to
        // it.
        pagerAdapter.clearTabs();
        if (raw != null) {
            for (int i = 0, size = raw.length(); i < size; i++) {
                try {
                    JSONObject jsonObject = raw.getJSONObject(i);
                    // A tab whose JSON read fails, such as one missing its name, is logged and
                    // left out; later tabs still keep their raw index i as their position.
                    pagerAdapter.addTab(SearchResultFragment.class, buildArguments(i, jsonObject, (i == 0 ? listData : null)),
                            jsonObject.getString("name"));
                } catch (JSONException e) {
                    ErrorLogger.error(this, null, e);
                }

            }
        }
        // Setting the adapter again on the pager and the strip makes both pick up the new tab
        // list.
        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        // Called directly so the first tab is asked to load without waiting for a page change.
        onPageSelected(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_search, container, false);

        keywordLayout = root.findViewById(R.id.layout_empty);

        tagGrid = (GridView) root.findViewById(R.id.gridView_tag);
        tagGrid.setOnItemClickListener(this);
        tagAdapter = new TagAdapter(HdApplication.getInstance(), null);
        tagGrid.setAdapter(tagAdapter);
        root.findViewById(R.id.textView_request_buy).setOnClickListener(this);
        pager = (ViewPager) root.findViewById(R.id.viewPager_search);
        tabStrip = (ChameleonPagerTabStrip) root.findViewById(R.id.tabStrip_search);
        pagerAdapter = new TabsPagerAdapter(getChildFragmentManager(), getActivity());

        pager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(pager);
        // The page-change listener is registered on the tab strip, not on the pager.
        tabStrip.setOnPageChangeListener(this);
        return createLayout(inflater, container, root);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void search(String keyword) {
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("keyword", keyword);
            StringBuilder builder = new StringBuilder(ApiUrls.searchDoUrl);
            // Always asks for page 1 with 20 results, so the URL ends in /1/20; later pages are
            // requested by SearchResultFragment.
            builder.append('/').append(1).append('/').append(20);


            com.android.volley.toolbox.JsonObjectRequest jsonRequest = new com.android.volley.toolbox.JsonObjectRequest(com.android.volley.Request.Method.POST, builder.toString(), jsonObject,
                    new SearchTabsResponseListener(this), new SearchTabsErrorListener(this));
            RequestManager.getInstance(HdApplication.getInstance()).addRequestWithOptions(jsonRequest, true, false);
        } catch (JSONException e) {
            // Only JSONObject.put can throw here; the loading view shown above is hidden so it
            // does not stay up.
            ErrorLogger.error(this, null, e);
            Toast.makeText(HdApplication.getInstance(), R.string.load_failed, Toast.LENGTH_SHORT).show();
            hideLoading(true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Finds the result fragment for this tab by its stored position among the pager's child
        // fragments and loads it if still empty.
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof SearchResultFragment && ((SearchResultFragment) fragment).getPosition() == position) {
                    ((SearchResultFragment) fragment).loadFromArguments();
                    return;
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keywords load once the activity exists, which is after onCreateView has created
        // tagAdapter.
        loadKeywords();
    }

    @Override
    public void onClick(View v) {
        // The request-buy text is the only view registered for clicks, so any click opens
        // PublishRequestBuyActivity.
        Intent it = new Intent(getActivity(), PublishRequestBuyActivity.class);
        startActivity(it);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped tag's text becomes the search keyword.
        search(tagAdapter.getTag(position));
    }
}
