/*
 * Shows a tabbed topic feed. The first time the fragment is selected it fetches the topic list,
 * builds a BlogPagerAdapter from it and binds that adapter to the ViewPager and TabLayout.
 * onCreateView must have run before the reply arrives, because the callback writes into the
 * viewPager and tabLayout it finds. Page 0 is refreshed as soon as the adapter is bound, and each
 * page after that is refreshed when it becomes selected. The add button opens a PopupMenuWindow
 * anchored below it.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.blog.ui.BlogPagerAdapter;
import app.guitar.core.popup.PopupMenuWindow;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.sltz.base.fragment.SelectableFragment;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ParamsHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class BlogFragment extends SelectableFragment implements View.OnClickListener {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public BlogPagerAdapter topicAdapter;

    public View addBlogView;

    public BlogFragment() {
        // Required empty public constructor
    }

    /**
     * Only starts an asynchronous request; all binding happens in onNext. On error the throwable
     * is passed to ApiHandleUtil.httpException with the activity and true, no adapter is built,
     * and the pager stays empty.
     */
    public final void loadTopics() {
        ApiManager.getInstance(getActivity()).getFriendCircleTopics(new Subscriber<List<TabTopic>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(List<TabTopic> tabTopics) {
                // Filtering applies only when ParamsHolder.isAdvClose is set and the channel from
                // CommonUtil equals the literal compared here. In that case, topics whose title
                // equals either of the two literals are skipped. For example, five topics with one
                // matching title give four tabs. In any other case the list is used unchanged.
                if (ParamsHolder.isAdvClose && "tencent".equals(CommonUtil.getUmengChanel(getActivity()))) {
                    List<TabTopic> list = new ArrayList<>();
                    for (TabTopic tabTopic : tabTopics) {
                        if ("教程".equals(tabTopic.getTitle()) || "原创".equals(tabTopic.getTitle())) {
                        } else {
                            list.add(tabTopic);
                        }
                    }
                    topicAdapter = new BlogPagerAdapter(getActivity(), list);
                } else {
                    topicAdapter = new BlogPagerAdapter(getActivity(), tabTopics);
                }

                // The adapter is set before setupWithViewPager so the tabs can take their titles
                // from it. The listener is added after refreshPage(0), so it does not fire for the
                // first page, and that page is refreshed directly instead.
                viewPager.setAdapter(topicAdapter);
                tabLayout.setupWithViewPager(viewPager);
                topicAdapter.refreshPage(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Runs on every selection, including a return to a page that was already
                        // shown.
                        topicAdapter.refreshPage(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        // In onCreateView only the add button is registered with this listener.
        if (v == addBlogView) {
            PopupMenuWindow popWindow = new PopupMenuWindow(getActivity());
            popWindow.init();
            popWindow.showAsDropDown(addBlogView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        addBlogView = view.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);


        viewPager = view.findViewById(R.id.viewpager);

        tabLayout = view.findViewById(R.id.sliding_tabs);
        return view;
    }

    @Override
    public void onSelect() {
        // Topics load only while inited is false, and the load is started before super.onSelect()
        // runs.
        if (!inited) {
            loadTopics();
        }
        super.onSelect();
    }
}
