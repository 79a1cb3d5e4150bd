/*
 * Paged, filterable product list: a filter bar sits above a pull-to-refresh recycler, and loadData
 * requests pages of 20 products matching the keyword, sort type, price range and coupon flag,
 * adding them to the list the adapter shows. The isLoading flag gates load-more, refresh and every
 * filter change, so a new request starts only after the previous one answers. productPage keeps
 * the last page received, and the next request asks for its number plus one. Only the (Context,
 * String) constructor runs init, which sets the views loadData uses.
 */
package com.tallavia.guitarmusic.view;

import android.content.Context;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.adapter.ProductListAdapter;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Product;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ShoppingListView extends LinearLayout implements OnLoadMoreListener,OnRefreshListener,ProductFilterView.OnProductFilterListener {

    private ProductListAdapter adapter ;

    private boolean isLoading ;
    private Page<Product> productPage;
    private View noDataLayout ;
    private LRecyclerView recyclerView ;
    private List<Product> productList = new ArrayList<>() ;
    /**
     * Set by the first loadData call, so onSelected starts the initial load at most once.
     */
    private boolean isInited = false ;
    private String keyword ;
    private ProductFilterView productFilterView ;
    /**
     * The price bounds stay null until a range is chosen and are passed to getProducts as they
     * are.
     */
    private Long startPrice ;
    private Long endPrice ;
    /**
     * 0 is the default order, 1 sales, 2 price ascending and 3 price descending, as the filter
     * callbacks set it.
     */
    private int sortType = 0 ;
    private boolean couponOnly ;
    public ShoppingListView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShoppingListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShoppingListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ShoppingListView(Context context,String keyword){
        super(context);
        this.keyword = keyword ;
        init();
    }

    public void onSelected(){
        if(!isInited) {
            loadData(false,true);
        }
    }

    private void init(){
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_listview,this);
        productFilterView = findViewById(R.id.productFilterView);
        productFilterView.setOnProductFilterListener(this);
        recyclerView = findViewById(R.id.recyclerView) ;
        adapter = new ProductListAdapter(getContext(),productList) ;
        LRecylerViewUtil.initRecylerView(getContext(),recyclerView,adapter,this,this);
        noDataLayout = findViewById(R.id.noDataLayout);

    }

    public void loadData(boolean isRefresh,boolean showLoading){
        isInited = true ;
        isLoading = true;
        // A refresh drops the last page, so the request starts again at page 1, and it re-enables
        // load-more.
        if(isRefresh) {
            productPage = null ;
            recyclerView.setNoMore(false);
        }
        int page=1 ;
        // The page number follows the last response, e.g. after page 3 arrives the next load asks
        // for 4.
        if(productPage != null){
            page = productPage.getNumber() + 1 ;
        }
        if(showLoading) {
            LoadingDialog.show(getContext());
        }
        ApiManager.getInstance(getContext()).getProducts( page, 20,keyword, sortType,startPrice,endPrice,couponOnly,new Subscriber<Page<Product>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Passes the same count as the page size requested.
                recyclerView.refreshComplete(20);
                Log.e("peace","getBlogs onError");
                LoadingDialog.dissmiss(getContext());

                // Clearing the flag lets a later refresh or load-more retry; productPage is
                // untouched, so a retry asks for the same page again.
                isLoading = false ;
                e.printStackTrace();
                ApiHandleUtil.httpException(e,getContext(),true) ;
            }

            @Override
            public void onNext(Page<Product> productPage) {
                recyclerView.refreshComplete(20);
                LoadingDialog.dissmiss(getContext());
                // The empty state follows the total across all pages, not this page's content.
                if(productPage.getTotalElements() == 0){
                    noDataLayout.setVisibility(VISIBLE);
                }else {
                    noDataLayout.setVisibility(GONE);
                }
                ShoppingListView.this.productPage = productPage ;
                // isRefresh is the argument of the call that sent this request, so a refresh
                // replaces the list and a load-more appends to it.
                if(isRefresh){
                    productList.clear();
                }
                productList.addAll(productPage.getContent()) ;
                recyclerView.getAdapter().notifyDataSetChanged();
                isLoading = false ;
            }
        }) ;
    }


    @Override
    public void onLoadMore() {
        Log.e("peace","BlogListView >>>>>>>>>> onLoadMore");
        if(!isLoading ) {
            // With no page loaded yet, load-more fetches page 1; after the last page it only marks
            // the list as having no more.
            if(productPage ==null || !productPage.isLastPage()) {
                loadData(false, false);
            }else {
                recyclerView.setNoMore(true);
            }
        }
    }


    @Override
    public void onRefresh() {
        Log.e("peace","BlogListView >>>>>>>>>> onRefresh");
        if(!isLoading ) {
            loadData(true,false);

        }
    }

    @Override
    public void onPriceRangeSelected(Long startPrice, Long endPrice, boolean isCouponChecked) {
        if(!isLoading) {
            this.startPrice = startPrice ;
            this.endPrice = endPrice ;
            loadData(true,true);
        }
    }

    @Override
    public void onSalesSort(boolean isCouponChecked) {
        if(!isLoading) {
            sortType = 1 ;
            loadData(true,true);
        }
    }

    @Override
    public void onDefaultSort(boolean isCouponChecked) {
        if(!isLoading) {
            sortType = 0 ;
            loadData(true,true);
        }
    }

    @Override
    public void onPriceSort(boolean isAsc) {
        if(!isLoading) {
            // Ascending maps to 2 and descending to 3.
            sortType = isAsc ? 2 : 3 ;
            loadData(true,true);
        }
    }

    @Override
    public void onCouponChecked(boolean isChecked) {
        // A filter change made while a request is running is dropped, not queued, and its value is
        // not stored.
        if(!isLoading) {
            couponOnly = isChecked ;
            loadData(true,true);
        }
    }
}
