package com.tallavia.guitarmusic.listener;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list of search results. search(key) keeps the key (its subclasses read it as keyword or as
 * searchWord) and starts the first page through showLoading or initSearchWord, whichever the
 * subclass implements.
 */
public abstract class SearchView extends LinearLayout {
    public String keyword;
    public String searchWord;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void search(String key) {
        keyword = key;
        searchWord = key;
        showLoading();
        initSearchWord();
    }

    public void showLoading() {
    }

    public void initSearchWord() {
    }
}
