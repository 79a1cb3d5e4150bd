/*
 * Provides four fixed ranking pages to a ViewPager, each a TabsListViewForBlogRanking created up
 * front and kept for the adapter's whole life. Titles and views share the indexes 0 to 3. The host
 * calls setRankingType on a page to give its view a style code, and those codes do not follow page
 * order.
 */
package app.blog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.listener.BlogRankingView;
import com.tallavia.guitarmusic.view.TabsListViewForBlogRanking;

import java.util.ArrayList;
import java.util.List;

public class RankingPagerAdapter extends PagerAdapter {

    public List<BlogRankingView> rankingViews;

    public List<String> titles;

    public RankingPagerAdapter(Context context) {
        titles = new ArrayList<String>();
        titles.add("周榜单");
        titles.add("GTP榜单");
        titles.add("月榜单");
        titles.add("总榜单");

        rankingViews = new ArrayList<BlogRankingView>();

        rankingViews.add(new TabsListViewForBlogRanking(context, null));
        rankingViews.add(new TabsListViewForBlogRanking(context, null));
        rankingViews.add(new TabsListViewForBlogRanking(context, null));
        rankingViews.add(new TabsListViewForBlogRanking(context, null));

    }

    /**
     * Positions map to style codes as 0→0, 1→3, 2→1 and 3→2, so the second page, whose title
     * starts with GTP, gets style 3. Any other position does nothing.
     */
    public void setRankingType(int position) {

        if (position == 0) {
            rankingViews.get(position).setStyle(position);
        }
        else if (position == 1) {
            rankingViews.get(position).setStyle(3);
        }
        else if (position == 2) {
            rankingViews.get(position).setStyle(1);
        }
        else if (position == 3) {
            rankingViews.get(position).setStyle(2);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in rankingViews, and instantiateItem adds it back
        // later.
        container.removeView(rankingViews.get(position));
    }

    @Override
    public int getCount() {
        return rankingViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = rankingViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
