/*
 * Builds the four tabs of a user's page for a ViewPager, all for the given userId: the user's
 * posts, collected posts, the users they follow and their fans. Each page is stored as a Callback
 * so refreshPage can ask it to load through call(). Pages are cast to View when they are attached
 * or detached.
 */
package app.blog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.view.BlogListViewForUser;
import com.tallavia.guitarmusic.view.BlogListViewForUserCollect;
import com.tallavia.guitarmusic.view.UserSocialityListView;

import app.callback.Callback;

import java.util.ArrayList;
import java.util.List;

public class UserPagerAdapter extends PagerAdapter {

    /**
     * Every element must be both a Callback and a View, or the casts in instantiateItem and
     * destroyItem throw ClassCastException.
     */
    public List<Callback> pageViews;

    public List<String> titles;

    public UserPagerAdapter(Context context, Long userId) {
        pageViews = new ArrayList<Callback>();
        titles = new ArrayList<String>();
        titles.add("帖子");
        titles.add("收藏");
        titles.add("关注");
        titles.add("粉丝");

        pageViews.add(new BlogListViewForUser(context, userId));
        pageViews.add(new BlogListViewForUserCollect(context, userId));
        // The two social pages share one view class and differ only in their RelationType.
        pageViews.add(new UserSocialityListView(context, userId, RelationType.CARE));
        pageViews.add(new UserSocialityListView(context, userId, RelationType.FANS));
    }

    public void refreshPage(int position) {
        pageViews.get(position).call();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) pageViews.get(position));
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pageViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
