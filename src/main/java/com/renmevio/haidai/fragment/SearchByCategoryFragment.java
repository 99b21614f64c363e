/*
 * Lists categories in a sectioned RecyclerView built on CategoryAdapter and opens
 * ViewProductsByCategoryActivity for a tapped entry. The intent carries the entry's id and title,
 * plus a search type chosen by whether the row falls among the adapter's header rows. The fragment
 * never shows the loading view, and it sets the empty view from the adapter's item count once the
 * activity is created.
 */
package com.renmevio.haidai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.CategoryAdapter;
import com.renmevio.haidai.activity.ViewProductsByCategoryActivity;
import com.renmevio.haidai.widget.DividerItemDecoration;
import com.renmevio.haidai.widget.OnItemViewClickListener;
import com.tonicartos.superslim.LayoutManager;

public class SearchByCategoryFragment extends LoadingBaseFragment implements OnItemViewClickListener {

    private CategoryAdapter adapter;

    private RecyclerView recyclerView;

    public SearchByCategoryFragment() {
    }

    @Override
    protected boolean shouldShowLoading() {
        return false;
    }

    @Override
    protected boolean shouldShowEmpty() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search_by_category, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_search);
        recyclerView.setLayoutManager(new LayoutManager(getActivity()));
        adapter = new CategoryAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));

        // The content view is passed to the base class's createLayout, and its result becomes the
        // fragment's view.
        return createLayout(inflater, container, v);
    }

    @Override
    public void onItemClick(View view, int position) {
        int id = (int) adapter.getItemId(position);
        // A getItemId result of -1 is treated as having no target, and the tap is ignored.
        if (id != -1) {
            Intent intent = new Intent(getActivity(), ViewProductsByCategoryActivity.class);
            intent.putExtra("com.renmevio.haidai.extra.SEARCH_ID", id);
            intent.putExtra("com.renmevio.haidai.extra.TITLE", adapter.getTitle(position));
            // Positions before getHeaderCount() give search type 0 and later ones give 1; for
            // example, with 3 header rows, position 2 gives 0 and position 3 gives 1.
            intent.putExtra("com.renmevio.haidai.extra.SEARCH_TYPE", position < adapter.getHeaderCount() ? 0 : 1);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked once, after the view exists; the adapter filling up later does not change the
        // empty view here.
        if (adapter.getItemCount() > 0) {
            hideEmpty();
        } else {
            showEmpty();
        }
    }

}
