/*
 * Shows hot and history keyword chips until a search runs, then swaps to a tabbed result pager. A
 * search can start from the search button, the keyboard's search action, a tapped chip, or a
 * searchKeyword extra set by startSearch; each path ends in onClick(searchBtn), which picks the
 * keyword, records it in history and calls showResults. showResults maps tab index 0, 1, 2 to
 * TAPS, ALL and USER, moves the pager and asks SearchPagerAdapter to search that page with
 * currentKeyword. History is kept in SharedPreferences as one delimited string that saveKeyword,
 * loadHistoryKeywords and clearKeywordHistory read and write.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.blog.ui.SearchPagerAdapter;
import app.util.AdChecker;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerController;
import com.tallavia.guitarmusic.bean.SearchType;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.InputMethodUtil;
import com.sltz.base.view.FlowLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    public EditText searchEdit;
    public View searchBtn;
    public View backImage;
    public FlowLayout hotKeywordLayout;
    public FlowLayout hisKeywordLayout;
    public View keywordLayout;
    public View resultLayout;

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public SearchPagerAdapter pagerAdapter;
    /**
     * Starts from the searchType extra, defaulting to TAPS, and changes whenever a tab is shown,
     * so the next search opens the tab that was viewed last.
     */
    public SearchType searchType;
    /**
     * Shown as the hint and used as the query when the edit box is empty.
     */
    public String recommendKeyword;
    public AudioPlayerController audioPlayBar;
    public String currentKeyword;
    /**
     * When set, it starts a search from onCreate and stops the hot-keyword loader from opening the
     * keyboard.
     */
    public String initialKeyword;
    public View clearTv;

    public static void startSearch(Context context, String keyword){
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("searchKeyword", keyword);
        context.startActivity(intent);
    }

    /**
     * An index outside 0..2 leaves searchType unchanged but still moves the pager and searches.
     * The page-change listener also calls this, so swiping to a tab searches that page again with
     * currentKeyword.
     */
    public final void showResults(int index){
        if(index == 0){
            searchType = SearchType.TAPS;
        }
        if(index == 1){
            searchType = SearchType.ALL;
        }
        if(index ==2){
            searchType = SearchType.USER;
        }
        viewPager.setCurrentItem(index);
        pagerAdapter.search(index,currentKeyword);
    }


    // History is stored as one string joined by "_@_", newest first, keeping the new keyword plus up to 4 older ones
    public final void saveKeyword(String keyword){
        SharedPreferences sharedPreferences = getSharedPreferences("search_keyword", MODE_PRIVATE);
        String historyKeyword = sharedPreferences.getString("keywords", "");
        String newKeyword = keyword;
        if(!TextUtils.isEmpty(historyKeyword)){
            String[] keywords = historyKeyword.split("_@_");
            for(String key : keywords){
                // A keyword already in history returns early without being moved to the front, so
                // a repeat keeps its old position.
                if(keyword.equals(key)){
                    return;
                }
            }
            // Example: stored a_@_b_@_c_@_d_@_e plus new x gives x_@_a_@_b_@_c_@_d, so e is
            // dropped.
            int count = keywords.length > 4 ? 4 : keywords.length;
            for(int i = 0; i < count; i++){
                newKeyword += ("_@_"+keywords[i]);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("keywords", newKeyword);
        editor.commit();
    }

    public final void clearKeywordHistory(){
        SharedPreferences sharedPreferences = getSharedPreferences("search_keyword", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // An empty string is treated as no history by both saveKeyword and loadHistoryKeywords.
        editor.putString("keywords", "");
        editor.commit();
    }

    public final void loadHistoryKeywords(){
        SharedPreferences sharedPreferences = getSharedPreferences("search_keyword", MODE_PRIVATE);
        String keywords = sharedPreferences.getString("keywords", "");
        if(!TextUtils.isEmpty(keywords)){
            String[] keyArray = keywords.split("_@_");
            if(keyArray.length > 0){
                for(final String key : keyArray){
                    // Empty segments are skipped so they never turn into blank chips.
                    if(TextUtils.isEmpty(key)){
                        continue;
                    }
                    // Each chip is inflated with no parent; tapping its text fills the edit box
                    // and takes the same path as the search button.
                    final ViewGroup container = (ViewGroup)LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                    TextView contentView = container.findViewById(R.id.tv);
                    contentView.setText(key);
                    container.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            searchEdit.setText(key);
                            SearchActivity.this.onClick(searchBtn);
                        }
                    });
                    // Chips are added after any that are already there; in this class only
                    // onCreate calls this loader.
                    hisKeywordLayout.addView(container);
                }
            }
        }
    }

    /**
     * Fetches on the io scheduler and adds chips on the main thread; errors are only printed,
     * which leaves the hot area empty.
     */
    public final void loadHotKeywords() {
        ApiManager.getInstance(this).getApiManagerService()
                .getHotKeywords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<String> result) {
                        for(final String keyword : result){
                            final ViewGroup container = (ViewGroup)LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                            TextView contentView = container.findViewById(R.id.tv);
                            contentView.setText(keyword);
                            container.findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    searchEdit.setText(keyword);
                                    SearchActivity.this.onClick(searchBtn);
                                }
                            });
                            hotKeywordLayout.addView(container);
                        }
                        // The keyboard is opened only after hot keywords arrive, and only if no
                        // initial keyword has already started a search.
                        if(TextUtils.isEmpty(initialKeyword)){
                            InputMethodUtil.setSoftInputShow(SearchActivity.this, true, searchEdit);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if(v == backImage){
            InputMethodUtil.setSoftInputShow(this, false, searchEdit);
            finish();
        }else if(v == searchBtn){
            InputMethodUtil.setSoftInputShow(this, false, searchEdit);
            currentKeyword = searchEdit.getText().toString();
            // An empty box falls back to recommendKeyword, which is the hint; if both are empty a
            // toast asks for input and the layout stays as it is.
            if(currentKeyword == null || currentKeyword.equals("")){
                currentKeyword = recommendKeyword;
            }
            if(TextUtils.isEmpty(currentKeyword)){
                Toast.makeText(this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
                return;
            }
            keywordLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // When the fallback was used, recommendKeyword is the value saved to history.
            saveKeyword(currentKeyword);
            // Maps searchType back to a tab: ALL gives 1, USER gives 2, and anything else, TAPS
            // included, gives 0.
            int index = searchType == SearchType.ALL ? 1 : 0;
            showResults(searchType == SearchType.USER ? 2 : index);
        }else if(v == clearTv){
            clearKeywordHistory();
            hisKeywordLayout.removeAllViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchType = (SearchType)getIntent().getSerializableExtra("searchType");
        if(searchType == null){
            searchType = SearchType.TAPS;
        }
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");

        setContentView(R.layout.activity_search);

        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        if(!TextUtils.isEmpty(recommendKeyword)){
            searchEdit.setHint(recommendKeyword);
        }else{
            // Without a recommendation the box is filled with searchType.getEnumName() as real
            // text rather than a hint, so pressing search right away queries it.
            searchEdit.setText(searchType.getEnumName());
        }
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        hotKeywordLayout = findViewById(R.id.hotKeywordLayout);
        hisKeywordLayout = findViewById(R.id.hisKeywordLayout);
        keywordLayout = findViewById(R.id.keywordLayout);
        resultLayout = findViewById(R.id.resultLayout);

        clearTv = findViewById(R.id.clearTv);
        clearTv.setOnClickListener(this);


        audioPlayBar = findViewById(R.id.audioPlayBar);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Only the tab strip is hidden; the pager still works and showResults still chooses the
        // page.
        if(AdChecker.shouldHideAdsForChannel(this) || AdChecker.shouldHideAds(this)){
            tabLayout.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                // Swiping or tapping a tab runs a new search on that page.
                showResults(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Chips load before any initial search, so they are already in place even though that
        // search hides the keyword area at once.
        loadHistoryKeywords();
        loadHotKeywords();

        initialKeyword = getIntent().getStringExtra("searchKeyword");
        if(!TextUtils.isEmpty(initialKeyword)){
            currentKeyword = initialKeyword;
            searchEdit.setText(currentKeyword);
            // Runs the whole search path, which hides the keyword area and saves the keyword to
            // history.
            onClick(searchBtn);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action starts a search; returning false leaves the event unconsumed, so
        // the editor still handles it.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            onClick(searchBtn);
        }
        return false;
    }

}
