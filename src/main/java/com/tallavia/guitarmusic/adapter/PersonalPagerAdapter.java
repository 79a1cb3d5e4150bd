/*
 * Supplies the four tabs of a user's profile pager: posts, collections, followed users and fans,
 * each a view built for the given userId. The views are created once in the constructor and
 * reused. instantiateItem adds the same instance to the container and destroyItem removes it
 * without rebuilding it. titles and pagerViews are parallel lists and must keep the same order.
 */
package com.tallavia.guitarmusic.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.listener.SelectableView;
import com.tallavia.guitarmusic.view.BlogListViewForUser;
import com.tallavia.guitarmusic.view.BlogListViewForUserCollect;
import com.tallavia.guitarmusic.view.UserSocialityListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPagerAdapter extends PagerAdapter {
    private List<SelectableView> pagerViews = new ArrayList<>();
    private List<String> titles = new ArrayList<>();

    public PersonalPagerAdapter(Context context, Long userId) {
        titles.add("帖子");
        titles.add("收藏");
        titles.add("关注");
        titles.add("粉丝");

        pagerViews.add(new BlogListViewForUser(context, userId));
        pagerViews.add(new BlogListViewForUserCollect(context, userId));
        pagerViews.add(new UserSocialityListView(context, userId, RelationType.CARE));
        pagerViews.add(new UserSocialityListView(context, userId, RelationType.FANS));
    }

    /**
     * The owner calls this when a page becomes current, so that page's view can load or refresh
     * through onSelected.
     */
    public void onPageSelected(int position) {
        pagerViews.get(position).onSelected();
    }

    @Override
    public int getCount() {
        return pagerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison matches
        // each page to its view.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pagerViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pagerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
