/*
 * Binds each Product of the given list to a row inflated from product_list_item, through views the
 * ViewHolder looks up once. The list is held by reference, so changes to it appear after the owner
 * notifies the adapter.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ImageHelper;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Product;

import java.util.List;

/**
 * A row per product: its picture, title, price, sales and coupon; a tap opens the product's link.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    private final Context context;
    /**
     * Stored as passed, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private final List<Product> products;

    public ProductListAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.product_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // final so the click listener can capture it. Each bind replaces the listener, so a
        // recycled row opens its current product's link.
        final Product product = products.get(position);
        ImageHelper.getInstance(context).disPlayQiniuImage(product.getImageUrl(), holder.image);
        holder.title.setText(product.getTitle());
        // Two decimals after the ¥ sign: a price of 12.5 shows as ¥12.50. Without a Locale
        // argument, String.format uses the default locale.
        holder.price.setText(String.format("¥%.2f", product.getPrice()));
        holder.sales.setText("月销" + product.getSales());
        // Visibility is set on every bind because a recycled row may come from a product that had
        // a coupon.
        holder.coupon.setVisibility(product.getCoupon() == null ? View.GONE : View.VISIBLE);
        holder.coupon.setText("券" + product.getCoupon() + "元");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startNativeBrowserSafe(context, product.getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up the row's five views once, when the holder is created, so binding does no view
     * lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView price;
        final TextView sales;
        final TextView coupon;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.titleTv);
            price = itemView.findViewById(R.id.priceTv);
            sales = itemView.findViewById(R.id.salesTv);
            coupon = itemView.findViewById(R.id.couponTv);
        }
    }
}
