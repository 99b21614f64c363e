package com.renmevio.haidai.fragment;

import com.renmevio.haidai.log.ErrorLogger;

/**
 * On a network error the tags are cleared and the loader hidden.
 */
class KeywordsErrorListener implements com.b.a.v {
    final SearchFragment fragment;

    KeywordsErrorListener(SearchFragment f) {
        fragment = f;
    }

    @Override
    public void a(com.b.a.ab error) {
        fragment.historyAdapter.setTags(null);
        ErrorLogger.error(this, null, error);
        fragment.hideLoading(true);
    }
}
