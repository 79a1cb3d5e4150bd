/*
 * Holds the search result pages for a ViewPager and forwards a query to the page at a given index.
 * The tab search page is always created. The post and user search pages are added only when
 * AdChecker says ads should not be hidden for the channel.
 */
package app.blog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.listener.SearchView;
import com.tallavia.guitarmusic.view.BlogListViewForSearch;
import com.tallavia.guitarmusic.view.TabsListViewForSearch;
import com.tallavia.guitarmusic.view.UserListViewForSearch;

import app.util.AdChecker;

import java.util.ArrayList;
import java.util.List;

public class SearchPagerAdapter extends PagerAdapter {

    public List<SearchView> searchViews;

    /**
     * Always holds three titles, even when only one page exists. getCount follows searchViews, so
     * in that case only the first title is shown.
     */
    public List<String> titles;

    public SearchPagerAdapter(Context context) {
        titles = new ArrayList<String>();
        titles.add("吉他谱");
        titles.add("帖子");
        titles.add("用户");

        searchViews = new ArrayList<SearchView>();

        searchViews.add(new TabsListViewForSearch(context, null));

        if(!AdChecker.shouldHideAdsForChannel(context)){

            searchViews.add(new BlogListViewForSearch(context, null));
            searchViews.add(new UserListViewForSearch(context, null));
        }

    }

    public void search(int position, String key) {
        // position must be below getCount(). With the one-page setup, only 0 is valid.
        searchViews.get(position).search(key);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(searchViews.get(position));
    }

    @Override
    public int getCount() {
        return searchViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = searchViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
