/*
 * Builds the shopping screen: a tab strip over a pager whose pages come from shopping modules
 * fetched from the server, plus a menu button and a search bar. onCreateView inflates and wires
 * the views, then starts the fetch, and the tabs and pager stay empty until the result arrives.
 * When the modules arrive, the adapter is created and told which page is selected, first page 0
 * and then on every page change. A click on the menu button opens a dropdown popup under it, and a
 * click on the search bar opens product search.
 */
package com.tallavia.guitarmusic.fragment;

import androidx.fragment.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.SearchProductActivity;
import com.tallavia.guitarmusic.adapter.ShoppingPagerAdapter;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.ShoppingModule;
import app.guitar.core.popup.PopupMenuWindow;

import java.util.List;

import rx.Subscriber;

public class ShoppingFragment extends Fragment implements View.OnClickListener{
    private ViewPager viewPager;
    private View addBlogView;
    private TabLayout tabLayout;
    private View searchLayout;
    private ShoppingPagerAdapter pagerAdapter;
    
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopping,null);

        addBlogView = v.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);
        viewPager = v.findViewById(R.id.viewpager);
        tabLayout = v.findViewById(R.id.sliding_tabs);
        searchLayout = v.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);


        // The request is made each time the view is created, and its callbacks use tabLayout and
        // viewPager, which must already be assigned above.
        getShoppingModules();
        return v;
    }

    void getShoppingModules(){
        ApiManager.getInstance(getActivity()).getShoppingModules(new Subscriber<List<ShoppingModule>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(final List<ShoppingModule> shoppingModules) {
                // The tab layout is linked before the adapter is set, so it picks up the adapter
                // change and builds its tabs from the adapter's page titles.
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                pagerAdapter = new ShoppingPagerAdapter(getActivity(), shoppingModules);
                viewPager.setAdapter(pagerAdapter);
                // ViewPager does not report a selection for its first page, so page 0 is announced
                // to the adapter by hand; later pages come through the listener below.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        pagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreateView; clicks from any
        // other view do nothing.
        if (v == addBlogView) {
            PopupMenuWindow popupWindow = new PopupMenuWindow(getActivity());
            popupWindow.init();
            popupWindow.showAsDropDown(addBlogView);
        }else if (v == searchLayout) {
            // A fixed recommended keyword is passed so the search screen opens with a suggestion
            // already filled in.
            Intent intent = new Intent(getActivity(), SearchProductActivity.class);
            intent.putExtra("recommendKeyword", "吉他");
            startActivity(intent);
        }
    }
}
