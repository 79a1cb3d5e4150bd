/*
 * Runs a product search screen. Before a search, it shows hot keywords fetched from the API and up
 * to five recent keywords kept in shared preferences; tapping either fills the box and runs the
 * search. A search, refresh, filter or sort change reloads from page 1, while scrolling to the end
 * fetches the next page into the same list the adapter displays. The isLoading flag is set at the
 * start of every load and cleared by its response or error, and while it is set the filter, sort,
 * refresh and load-more callbacks ignore input. A non-empty result swaps the keyword panel for the
 * result list and filter bar.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.ProductListAdapter;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Product;
import com.sltz.base.util.LRecylerViewUtil;
import com.sltz.base.dialog.LoadingDialog;
import com.tallavia.guitarmusic.view.ProductFilterView;

import com.sltz.base.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchProductActivity extends BaseAppCompatActivity implements View.OnClickListener, OnLoadMoreListener,
        OnRefreshListener, TextView.OnEditorActionListener,ProductFilterView.OnProductFilterListener {
    /**
     * Page size sent with each request and passed to refreshComplete after every response, whether
     * it succeeds or fails.
     */
    public static final int PAGE_SIZE = 20;
    private View backBtn;
    private FlowLayout hotLayout;
    private FlowLayout hisLayout;
    private View keywordLayout;
    private View searchBtn;
    private EditText searchEdit;
    private LRecyclerView recyclerView;
    private ProductListAdapter productListAdapter;
    /**
     * Sort code sent to the API: 0 from onDefaultSort, 1 from onSalesSort, 2 or 3 from onPriceSort
     * for ascending or descending.
     */
    private int sortType=0;
    /**
     * Shared with the adapter built in onCreate, so loads change this list in place and then
     * notify the adapter; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Product> productList=new ArrayList<>();
    /**
     * Keyword of the current search; it is null when the box is empty and no recommended keyword
     * was passed in.
     */
    private String keyword;
    private String recommendKeyword;
    /**
     * Set for the whole time a request is in flight; the filter, sort, refresh and load-more
     * callbacks do nothing while it is true.
     */
    private boolean isLoading;
    /**
     * Last page received; null means the next load requests page 1 and clears the list.
     */
    private Page<Product> productPage;
    private ProductFilterView productFilterView;
    /**
     * Price bounds passed to the API as they are; both stay null until onPriceRangeSelected sets
     * them.
     */
    private Long startPrice;
    private Long endPrice;
    private boolean couponOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Optional extra; when present it becomes the hint and the keyword used for a search with
        // an empty box.
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");
        setContentView(R.layout.activity_search_product);
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        if (recommendKeyword != null) {
            searchEdit.setHint(recommendKeyword);
        }
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        hotLayout = findViewById(R.id.hotKeywordLayout);
        hisLayout = findViewById(R.id.hisKeywordLayout);
        keywordLayout=findViewById(R.id.keywordLayout);

        recyclerView = findViewById(R.id.recyclerView);
        productListAdapter=new ProductListAdapter(this,productList);
        LRecylerViewUtil.initRecylerView(this, recyclerView,productListAdapter,this, this);
        productFilterView= findViewById(R.id.productFilterView);
        productFilterView.setOnProductFilterListener(this);

        // History loads at once from preferences, while hot keywords arrive later on the main
        // thread.
        loadLatestKeywords();
        loadKeywords();
    }

    /**
     * Fetches hot keywords on the IO scheduler and adds one tappable chip per keyword to hotLayout
     * on the main thread; a failure only prints the stack trace and leaves the panel empty.
     */
    private void loadKeywords() {
        ApiManager.getInstance(this).getApiManagerService().getHotKeywordsForProduct().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();

            }

            @Override
            public void onNext(List<String> keywords) {
                for (final String keyword : keywords) {
                    ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(SearchProductActivity.this).inflate(R.layout.item_keyword, null);
                    TextView tv = viewGroup.findViewById(R.id.tv);
                    tv.setText(keyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A chip tap takes the same path as the search button, so it hides the
                            // keyboard and starts a fresh search from page 1.
                            searchEdit.setText(keyword);
                            SearchProductActivity.this.onClick(searchBtn);
                        }
                    });
                    hotLayout.addView(viewGroup);
                    setSoftInputShow(true);
                }
            }
        });
    }

    /**
     * Rebuilds the history chips from the string in preferences, newest first, with entries joined
     * by "_@_".
     */
    private void loadLatestKeywords() {
        SharedPreferences prefs = getSharedPreferences("search_keyword_product", MODE_PRIVATE);
        String keywordStr = prefs.getString("keywords", "");
        String[] keywords = keywordStr.split("_@_");
        // Checked on the raw string because splitting an empty string still yields one empty
        // element, which would otherwise become a blank chip.
        if (!TextUtils.isEmpty(keywordStr)) {
            for (final String keyword : keywords) {
                ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.item_keyword, null);
                TextView tv = viewGroup.findViewById(R.id.tv);
                tv.setText(keyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchEdit.setText(keyword);
                        SearchProductActivity.this.onClick(searchBtn);
                    }
                });
                hisLayout.addView(viewGroup);
            }
        }
    }
    /**
     * Stores a keyword at the front of the history; a keyword already stored keeps its place and
     * is not moved to the front.
     */
    private void addLatestKeyword(String keyword) {
        SharedPreferences prefs = getSharedPreferences("search_keyword_product", MODE_PRIVATE);
        String keywordStr = prefs.getString("keywords", "");
        if (!TextUtils.isEmpty(keywordStr)) {
            String[] keywords = keywordStr.split("_@_");
            for (String key : keywords) {
                if (keyword.equals(key)) {
                    //搜索记录中已经有了
                    return;
                }
            }
            // newest keyword first, followed by at most 4 older ones
            keywordStr = keyword;
            // Example: with a_@_b_@_c_@_d_@_e stored, adding f keeps the first four and saves
            // f_@_a_@_b_@_c_@_d, so e is dropped and the history holds at most five.
            int len=keywords.length;
            if(keywords.length>4){
                len=4;
            }
            for(int i=0;i<len;i++){
                keywordStr+="_@_"+keywords[i];
            }
        } else {
            keywordStr = keyword;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("keywords", keywordStr);
        // commit writes synchronously on the calling thread, which here is the main thread inside
        // onNext.
        editor.commit();
    }

    /**
     * Requests one page of results with the current keyword, sort code, price range and coupon
     * flag. A refresh starts again from page 1 and replaces the list; otherwise the next page is
     * appended.
     */
    private void loadSongData(final boolean isRefresh, boolean showLoading) {
        isLoading = true;
        if(isRefresh){
            productPage = null;
            recyclerView.setNoMore(false);
        }
        int page = 1;
        if (productPage != null) {
            // For example, after a page numbered 1 the next request asks for page 2.
            page = productPage.getNumber() + 1;
        }
        if (showLoading) {
            LoadingDialog.show(this);
        }
        ApiManager.getInstance(this).getApiManagerService().searchProducts(page, PAGE_SIZE, keyword, sortType,startPrice,endPrice,couponOnly,true)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Page<Product>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Ends the refresh or load-more indicator on failure too, and clears the flag so
                // the callbacks accept input again.
                recyclerView.refreshComplete(PAGE_SIZE);
                isLoading = false;
                Log.e("peace", "onError");
                e.printStackTrace();
                ApiHandleUtil.httpException(e, SearchProductActivity.this, true);
                LoadingDialog.dissmiss(SearchProductActivity.this);
            }

            @Override
            public void onNext(Page<Product> productPage) {
                recyclerView.refreshComplete(PAGE_SIZE);
                LoadingDialog.dissmiss(SearchProductActivity.this);
                // A null page field means this response is page 1, so old results are dropped even
                // when the load was not a refresh, such as a load-more before any page arrived.
                if (SearchProductActivity.this.productPage == null) {
                    productList.clear();
                }
                SearchProductActivity.this.productPage = productPage;
                if(isRefresh){
                    productList.clear();
                }
                productList.addAll(productPage.getContent());
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false;
                // Decided on the whole accumulated list, so an empty later page does not hide
                // results already shown.
                if (productList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    productFilterView.setVisibility(View.VISIBLE);
                    keywordLayout.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    productFilterView.setVisibility(View.GONE);
                    keywordLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(SearchProductActivity.this, "未搜到相关商品", Toast.LENGTH_SHORT).show();
                }
                // Recorded only after a successful response, so failed searches do not enter the
                // history; a search with no keyword leaves it as it is.
                if (!TextUtils.isEmpty(keyword)) {
                    addLatestKeyword(keyword);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }else if(v==searchBtn){
            // Hides the keyboard before the results load.
            setSoftInputShow(false);
            productPage=null;
            keyword = searchEdit.getText().toString();
            // With an empty box the recommended keyword is used instead, and it can itself be
            // null.
            if (keyword == null || keyword.equals("")) {
                keyword=recommendKeyword;
            }
            loadSongData(true,true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            onClick(searchBtn);
        }
        // Returning false leaves the action unconsumed, so the default handling still runs.
        return false;
    }

    /**
     * Shows or hides the keyboard for the search box. It is shown after each hot keyword chip is
     * added and hidden when a search starts.
     */
    public void setSoftInputShow(boolean show) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onPriceRangeSelected(Long startPrice, Long endPrice, boolean isCouponChecked) {
        // Ignored while a load is in flight. couponOnly is not changed here; it changes only
        // through onCouponChecked.
        if(!isLoading) {
            this.startPrice=startPrice;
            this.endPrice=endPrice;
            loadSongData(true, true);
        }
    }

    @Override
    public void onSalesSort(boolean isCouponChecked) {
        if(!isLoading) {
            sortType=1;
            loadSongData(true, true);
        }
    }

    @Override
    public void onDefaultSort(boolean isCouponChecked) {
        if(!isLoading) {
            sortType=0;
            loadSongData(true, true);
        }
    }

    @Override
    public void onLoadMore() {
        Log.e("peace", "BlogListView >>>>>>>>>> onLoadMore");
        // Runs only when idle. At the last page it marks the list as having no more items instead
        // of loading; otherwise it fetches the next page without the loading dialog.
        if(!isLoading)
            if (productPage != null && productPage.isLastPage()) {
                recyclerView.setNoMore(true);
            } else {
                loadSongData(false, false);
            }
    }

    @Override
    public void onRefresh() {
        Log.e("peace", "BlogListView >>>>>>>>>> onRefresh");
        if(!isLoading) {
            // Pull-to-refresh reloads page 1 and shows no loading dialog.
            loadSongData(true, false);
        }
    }

    @Override
    public void onPriceSort(boolean isAsc) {
        if(!isLoading) {
            // An ascending sort sends 2 and a descending sort sends 3.
            sortType=isAsc?2:3;
            loadSongData(true, true);
        }
    }

    @Override
    public void onCouponChecked(boolean isChecked) {
        if(!isLoading) {
            // Stored before the reload so the new request carries the coupon flag.
            couponOnly=isChecked;
            loadSongData(true, true);
        }
    }
}
