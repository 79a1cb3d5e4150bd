/*
 * Filter bar for a product list with default, sales and price sort tabs, a coupon checkbox and a
 * price-range popup. Clicks and check changes arrive in onClick and onCheckedChanged, which
 * restyle the tabs and report the choice to the OnProductFilterListener. sortState records the
 * price sort direction between clicks, and minPrice and maxPrice keep the last range chosen so the
 * popup opens with it.
 */
package com.tallavia.guitarmusic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.popup.PriceFilterPopup;

import com.tallavia.guitarmusic.R;

@SuppressLint("NewApi")
public class ProductFilterView extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public TextView defaultTab;
    public TextView salesTab;
    public TextView priceTab;
    public TextView filterTab;
    public CheckBox couponCheck;
    public ImageView priceSortIcon;

    public View priceSortLayout;
    public View filterLayout;
    /**
     * The host's callback; it must be set before the default, sales or filter tab is clicked.
     */
    public OnProductFilterListener listener;

    /**
     * Price sort state: 0 none, 1 ascending, 2 descending. Default and sales reset it to 0.
     */
    public int sortState = 0;

    public ProductFilterView(Context context) {
        super(context);
        initView();
    }

    public ProductFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LayoutInflater inflater;

    public final void initView() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.product_filter_view, this);

        defaultTab = findViewById(R.id.defaultTv);
        salesTab = findViewById(R.id.salesTv);
        filterTab = findViewById(R.id.fiterTv);
        couponCheck = findViewById(R.id.couponCheck);
        priceSortLayout = findViewById(R.id.priceSortLayout);
        filterLayout = findViewById(R.id.filterLayout);
        priceTab = findViewById(R.id.priceTv);
        priceSortIcon = findViewById(R.id.priceSort);

        defaultTab.setOnClickListener(this);
        salesTab.setOnClickListener(this);
        priceSortLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        couponCheck.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reports each change at once; the sort and range callbacks below also read the current
        // checkbox state.
        if (buttonView == couponCheck) {
            if (listener != null) {
                listener.onCouponChecked(isChecked);
            }
        }
    }

    public void setOnProductFilterListener(OnProductFilterListener onProductFilterListener) {
        this.listener = onProductFilterListener;
    }

    /**
     * The sort and range callbacks carry the coupon state along, so the host can query again
     * without asking for it.
     */
    public interface OnProductFilterListener {

        void onDefaultSort(boolean isCouponChecked);

        void onSalesSort(boolean isCouponChecked);

        void onPriceSort(boolean isAsc);

        void onPriceRangeSelected(Long minPrice, Long maxPrice, boolean isCouponChecked);

        void onCouponChecked(boolean isChecked);
    }


    @Override
    public void onClick(View view) {
        if (view == filterLayout) {

            PriceFilterPopup priceDialog = new PriceFilterPopup(getContext());
            // Passes the previous range in, so the popup starts with the last values chosen.
            priceDialog.setUp(minPrice,maxPrice, new PriceFilterPopup.OnPriceSelectedListener() {
                @Override
                public void onPriceSelected(Long min,Long max) {
                    minPrice = min;
                    maxPrice = max;
                    // Builds the filter tab text: min 10 and max 50 give "10-50", min null and max
                    // 50 give "0-50", min 10 and max null give "10-".
                    String text = "";
                    if(min!=null){
                        text+=min;
                    }else{
                        text+="0";
                    }
                    text+="-";
                    if(max!=null){
                        text+=max;
                    }
                    // With neither bound, the tab goes back to its plain filter label.
                    if(min==null&&max==null){
                        text = "筛选";
                    }
                    filterTab.setText(text);
                    listener.onPriceRangeSelected(minPrice,maxPrice, couponCheck.isChecked());
                }
            });
            priceDialog.showAsDropDown(filterTab);
        } else if (view == defaultTab) {
            listener.onDefaultSort(couponCheck.isChecked());
            defaultTab.setTextColor(Color.parseColor("#ff5000"));
            salesTab.setTextColor(Color.parseColor("#333333"));
            priceTab.setTextColor(Color.parseColor("#333333"));
            sortState = 0;
            priceSortIcon.setImageResource(R.drawable.shopping_sort_up_black);
        } else if (view == salesTab) {
            listener.onSalesSort(couponCheck.isChecked());
            defaultTab.setTextColor(Color.parseColor("#333333"));
            salesTab.setTextColor(Color.parseColor("#ff5000"));
            priceTab.setTextColor(Color.parseColor("#333333"));
            sortState = 0;
            priceSortIcon.setImageResource(R.drawable.shopping_sort_up_black);
        } else if (view == priceSortLayout) {
            defaultTab.setTextColor(Color.parseColor("#333333"));
            salesTab.setTextColor(Color.parseColor("#333333"));
            priceTab.setTextColor(Color.parseColor("#ff5000"));
            // Price clicks cycle 0 to 1, 1 to 2 and 2 to 1, so after the first click it only
            // toggles between ascending and descending.
            if (sortState == 0) {
                sortState = 1;
                priceSortIcon.setImageResource(R.drawable.shopping_sort_up_yellow);
            } else if (sortState == 1) {
                sortState = 2;
                priceSortIcon.setImageResource(R.drawable.shopping_sort_down_yellow);
            } else if (sortState == 2) {
                sortState = 1;
                priceSortIcon.setImageResource(R.drawable.shopping_sort_up_yellow);
            }
            if (listener != null) {
                // True means ascending; state 2 reports false.
                listener.onPriceSort(sortState == 1);
            }
        }

    }

    /**
     * Both are null until a range is picked; null means that bound is open.
     */
    public Long minPrice;
    public Long maxPrice;

}
