package com.renmevio.haidai.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.AutoCompleteAdapter;
import com.renmevio.haidai.fragment.SearchByCategoryFragment;
import com.renmevio.haidai.fragment.SearchFragment;

/**
 * Search: a keyword box with server suggestions over the category and destination grid. Tapping
 * the box brings up the hot keywords; a search from the keyboard, a suggestion or a hot keyword
 * shows the result tabs in their place.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    AutoCompleteTextView searchInput;
    SearchFragment searchResultFragment;
    private SearchByCategoryFragment categoryFragment;
    private SearchEditorActionListener editorActionListener;

    @Override
    protected boolean hasEmptyView() {
        // Tells BaseActivity this screen has no empty view; the fragments fill the content area.
        return false;
    }

    /**
     * Shows the keyword pane (hot keywords, then result tabs) in place of the category grid.
     */
    void showSearchResults() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both changes go into one transaction and take effect together on commit.
        categoryFragment.detachFrom(transaction);
        searchResultFragment.attachTo(transaction);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        actionBar.setTitle(R.string.search);
        actionBar.setIcon(R.drawable.empty_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_search);
        searchInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView_search);
        // The adapter is created without initial data.
        searchInput.setAdapter(new AutoCompleteAdapter(this, null));
        // Kept in a field so a picked suggestion can reuse the same search handling.
        editorActionListener = new SearchEditorActionListener(this);
        searchInput.setOnEditorActionListener(editorActionListener);
        searchInput.setOnItemClickListener(this);
        // A tap on the box switches to the keyword pane.
        searchInput.setOnClickListener(this);

        categoryFragment = new SearchByCategoryFragment();
        searchResultFragment = new SearchFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments share one container. The result pane is detached in the same transaction,
        // so only the category grid shows at start.
        transaction.add(R.id.layout_search_content, searchResultFragment);
        transaction.add(R.id.layout_search_content, categoryFragment);
        searchResultFragment.detachFrom(transaction);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Only the search box is registered here. Every tap shows the keyword pane, even if it is
        // already showing.
        showSearchResults();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The box already holds the picked suggestion; it is searched as if typed.
        editorActionListener.onEditorAction(searchInput, EditorInfo.IME_ACTION_SEARCH, null);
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
