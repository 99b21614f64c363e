/*
 * Runs a search when the keyboard action fires in the search box. It switches to the results view,
 * hides the keyboard and the suggestion drop-down, then passes the typed text to the results
 * fragment.
 */
package com.renmevio.haidai.activity;

import android.view.KeyEvent;
import android.widget.TextView;

import com.renmevio.haidai.data.KeyboardUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SearchActivity activity;

    SearchEditorActionListener(final SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId,
            final KeyEvent event) {
        this.activity.showSearchResults();

        KeyboardUtils.hideSoftInput(this.activity, this.activity.searchInput);
        this.activity.searchInput.dismissDropDown();
        this.activity.searchResultFragment.search(v.getText().toString());

        // Returns true for any actionId, marking the action as handled.
        return true;
    }

}
