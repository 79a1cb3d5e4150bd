/*
 * Builds one BlogListView page and one title for each TabTopic up front, then hands those stored
 * views to a ViewPager as its pages. The adapter never creates pages again: instantiateItem
 * attaches the stored view and destroyItem only detaches it, so each list keeps its state while
 * off screen. The host calls refreshPage to ask a page to load.
 */
package app.blog.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.view.BlogListView;

import java.util.ArrayList;
import java.util.List;

public class BlogPagerAdapter extends PagerAdapter {

    /**
     * Index i here pairs with index i in titles, since the constructor loop fills both lists
     * together.
     */
    public List<BlogListView> blogViews;

    public List<String> titles;

    public BlogPagerAdapter(Context context, List<TabTopic> topics) {
        blogViews = new ArrayList<BlogListView>();
        titles = new ArrayList<String>();

        for (TabTopic topic : topics) {
            titles.add(topic.getTitle());
            blogViews.add(new BlogListView(context, topic));
        }
    }

    public void refreshPage(int position) {
        // position must be within 0 to getCount()-1, or get throws.
        blogViews.get(position).loadIfNotRequested();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(blogViews.get(position));
    }

    @Override
    public int getCount() {
        return blogViews.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = blogViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check is enough.
        return view == object;
    }

}
