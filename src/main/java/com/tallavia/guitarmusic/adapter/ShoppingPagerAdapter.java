/*
 * Builds one ShoppingListView per module at construction, passing it the module's keyword, and
 * uses the module's name as the tab title. The pager adds and removes these same views.
 * PagerAdapter has no onPageSelected callback, so the owner has to call this class's
 * onPageSelected itself.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.bean.ShoppingModule;
import com.tallavia.guitarmusic.view.ShoppingListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's tabs: one product list a module, loaded when its tab is first selected.
 */
public class ShoppingPagerAdapter extends PagerAdapter {
    /**
     * views and titles share indexes: entry i of each comes from module i.
     */
    public List<ShoppingListView> views = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public ShoppingPagerAdapter(Context context, List<ShoppingModule> modules) {
        for (ShoppingModule module : modules) {
            titles.add(module.getName());
            views.add(new ShoppingListView(context, module.getKeyword()));
        }
    }

    public void onPageSelected(int position) {
        views.get(position).onSelected();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view is created once and reused; destroyItem only detaches it, so a list keeps its
        // state when its page leaves the pager's window.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity test is enough.
        return view == object;
    }
}
