/*
 * Builds a home screen: a paged list of hot tabs below a header holding an endlessly scrolling
 * banner, a paged grid of hot singers, and three short ranking lists. Creating the view wires the
 * widgets and calls loadHomePage; its result fills the fields the header code reads, and it also
 * fetches the first list page through loadBlogs. The `homePageData` field is shared state, so
 * setupBanners, the singer binding and the ranking binders may run only after it is set. The
 * `loading` flag and `blogPage` make sure only one page request runs at a time and that pages are
 * asked for in order, and a single timer drives the banner's auto scroll.
 */
package com.tallavia.guitarmusic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.blog.ui.BlogViewHolder3;
import app.blog.ui.SongSearchAdapter;
import app.guitar.main.event.MessageEvent;
import app.util.AdChecker;
import app.guitar.core.popup.PopupMenuWindow;
import com.guitar.app.util.display.DensityUtil;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.AlbumActivity;
import com.tallavia.guitarmusic.activity.BlogDetailActivity;
import com.tallavia.guitarmusic.activity.BlogRankingActivity;
import com.tallavia.guitarmusic.activity.DownloadSongsActivity;
import com.tallavia.guitarmusic.activity.GtpWebViewActivity;
import com.tallavia.guitarmusic.activity.ImageTabWebViewActivity;
import com.tallavia.guitarmusic.activity.MetronomeActivity;
import com.tallavia.guitarmusic.activity.SearchActivity;
import com.tallavia.guitarmusic.activity.SingerListActivity;
import com.tallavia.guitarmusic.activity.SingerSongsActivity;
import com.tallavia.guitarmusic.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.api.Page;
import com.tallavia.guitarmusic.bean.Banner;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogItem;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.Singer;
import com.tallavia.guitarmusic.core.BannerType;
import com.tallavia.guitarmusic.core.TabType;
import com.sltz.base.fragment.SelectableFragment;
import com.sltz.base.util.CommonUtil;
import com.sltz.base.util.ConstantManager;
import com.sltz.base.util.ImageHelper;
import com.sltz.base.util.LRecylerViewUtil;
import com.sltz.base.view.MyPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * The fragment is its own click listener for every button, and its own refresh and load-more
 * listener for the list, so onClick tells the sources apart by comparing view identity.
 */
public class HomeFragment extends SelectableFragment implements OnRefreshListener, OnLoadMoreListener, OnClickListener
{

    public LRecyclerView recyclerView;
    public SongSearchAdapter blogAdapter;
    /**
     * Backing list shared with `blogAdapter`; loadBlogs changes it in place and then tells the
     * recycler view's adapter to redraw.
     */
    public List<Blog> blogs = new ArrayList<Blog>();
    public View loadingLayout, offLineLayout;
    public View refreshBtn;
    /**
     * Set by loadBlogs before a request and cleared when it succeeds or fails; onRefresh and
     * onLoadMore return early while it is true.
     */
    public boolean loading;
    public View gotoDownloadBtn;
    /**
     * The last page received, or null before the first result or after a refresh; loadBlogs
     * derives the next page number from it.
     */
    public Page<Blog> blogPage;
    public HomePageData homePageData;
    public ViewPager bannerPager, singerPager;
    public MyPageIndicator bannerPageIndicator, singerPageIndicator;
    /**
     * Holds four views per banner, built by setupBanners and read by BannerPagerAdapter through
     * `position % size`.
     */
    public List<ImageView> bannerImages = new ArrayList<ImageView>();
    /**
     * One inflated ten-cell page per group of hot singers, indexed directly by
     * SingerPagerAdapter's positions.
     */
    public List<View> singerPages = new ArrayList<View>();
    public View addBlogBtn;
    public LayoutInflater layoutInflater;
    public View searchLayout;
    public TextView searchHintTv;
    /**
     * The hot keyword picked at random when the home data arrives; the search box shows it and
     * passes it on as the recommended keyword.
     */
    public String currentKeyword = "";
    public Timer bannerTimer;
    public TimerTask bannerTask;
    public View hotWeekTitle, hotMonthTitle, hotTotalTitle, hotGtpTitle;
    public LinearLayout hotWeekLayout, hotMonthLayout, hotGtpLayout;
    public View metroBtn;

    /**
     * Adapter for the endless banner pager; it reuses the prebuilt views in bannerImages rather
     * than inflating new ones.
     */
    public class BannerPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            // The pager reports a near-endless page count so swiping and auto scroll can always
            // move forward. Every position maps back onto bannerImages with position % size, so
            // bannerImages must be filled before this adapter is set. With no images there are
            // no pages.
            return bannerImages.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            // Each page object is the ImageView itself, so identity is the right match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object)
        {
            // Uses the same modulo as instantiateItem, so the view removed is the one that was
            // added for this position.
            container.removeView(bannerImages.get(position % bannerImages.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // A position past the list end wraps around, e.g. with 12 views, position 25 takes
            // view 1.
            ImageView imageView = bannerImages.get(position % bannerImages
                    .size());
            // A view can have only one parent, and with a near-endless count two positions that
            // share the same modulo can both be alive. Detaching the view first prevents the
            // exception addView would throw for a child that already has a parent.
            ViewGroup viewgroup = (ViewGroup) imageView.getParent();
            if (viewgroup != null)
            {
                viewgroup.removeView(imageView);
            }
            container.addView(imageView);
            return imageView;

        }
    }

    /**
     * Needs homePageData set and the banner views from onCreateView in place. It fills
     * bannerImages, sets the adapter and indicator, starts auto scroll, and pauses the scroll
     * while the banner is touched.
     */
    public final void setupBanners()
    {
        // Banner views are repeated so the endless pager always has spare pages to show
        List<Banner> tmp = new ArrayList<Banner>();
        // Adding the list twice and then looping over twice that size gives each banner four views
        // in the same order. For example, with three banners the views are b0 b1 b2 repeated four
        // times, 12 in all.
        tmp.addAll(homePageData.getBannerList());
        tmp.addAll(homePageData.getBannerList());
        int realBannerSize = tmp.size();
        // size is four times the server list length, and each index from realBannerSize on reuses
        // tmp from its start.
        int size = tmp.size() * 2;
        for (int index = 0; index < size; index++)
        {
            final Banner banner;
            if (index >= realBannerSize)
            {
                banner = tmp.get(index - realBannerSize);
            } else
            {
                banner = tmp.get(index);
            }
            ImageView pageItem = new ImageView(getActivity());
            // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
            pageItem.setScaleType(ScaleType.FIT_XY);
            ImageHelper.getInstance(getActivity()).disPlayQiniuImageFitView(banner.getImagePath(),
                    pageItem);
            bannerImages.add(pageItem);
            pageItem.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Each click goes by the banner's type. A type none of the branches name does
                    // nothing.
                    if (banner.getType() == BannerType.ALBUM)
                    {
                        // When AdChecker's channel check returns true, album and blog banners
                        // still show but do nothing when clicked.
                        if (!AdChecker
                                .shouldHideAdsForChannel(getActivity()))
                        {
                            Intent intent = new Intent(getActivity(),
                                    AlbumActivity.class);

                            intent.putExtra("albumId", banner.getTargetId()
                                    .longValue());
                            startActivity(intent);
                        }
                    } else if (banner.getType() == BannerType.BLOG)
                    {
                        if (!AdChecker
                                .shouldHideAdsForChannel(getActivity()))
                        {
                            Intent intent = new Intent(getActivity(),
                                    BlogDetailActivity.class);

                            intent.putExtra("blogId", banner.getTargetId()
                                    .longValue());
                            getActivity().startActivity(intent);
                        }
                    } else if (banner.getType() == BannerType.LINK)
                    {
                        // Exceptions from opening the link are caught and ignored, so a bad href
                        // does not crash the click.
                        try
                        {
                            CommonUtil.startNativeBrowserSafe(getActivity(),
                                    banner.getHref());
                        } catch (Exception e)
                        {
                        }
                    } else if (banner.getType() == BannerType.SINGER)
                    {
                        try
                        {
                            // Builds a Singer with only a name and id, taken from the banner's
                            // title and target id.
                            Singer singer = new Singer();
                            singer.setName(banner.getTitle());
                            singer.setId(banner.getTargetId());
                            SingerSongsActivity.launch(getActivity(), singer);
                        } catch (Exception e)
                        {
                        }
                    } else if (banner.getType() == BannerType.SEARCH)
                    {
                        SearchActivity.startSearch(getActivity(),
                                banner.getTitle());
                    } else if (banner.getType() == BannerType.TAB)
                    {
                        // A tab banner first fetches the full blog by id. The screen to open
                        // depends on the blog's tab type, which is known only after this call
                        // returns.
                        ApiManager.getInstance(getActivity())
                                .getBlogDetail(
                                        banner.getTargetId(),
                                        new Subscriber<Blog>()
                                        {

                                            @Override
                                            public void onCompleted()
                                            {
                                            }

                                            @Override
                                            public void onError(Throwable e)
                                            {
                                                // Errors go to the shared HTTP error handler; no
                                                // screen is opened.
                                                ApiHandleUtil
                                                        .httpException(
                                                                e,
                                                                getActivity(),
                                                                true);
                                            }

                                            @Override
                                            public void onNext(Blog blog)
                                            {
                                                // Built before the type is checked, so both screens
                                                // can be launched from one pass over the outline.
                                                ArrayList<String> imageUrls = new ArrayList<String>();
                                                String gtpUrl = null;

                                                if (blog.getOutline() != null && blog.getOutline().size() > 0)
                                                {
                                                    for (BlogItem blogItem : blog
                                                            .getOutline())
                                                    {
                                                        // Items whose getT is 1 add an image URL made of the
                                                        // file base URL, getC and the fixed suffix. For
                                                        // example, getC "abc" gives base +
                                                        // "abc-completly.jpg".
                                                        if (blogItem.getT() == 1)
                                                        {
                                                            imageUrls
                                                                    .add(ConstantManager
                                                                            .getInstance()
                                                                            .getQiniuFileBaseUrl()
                                                                            + blogItem
                                                                            .getC()
                                                                            + "-completly.jpg");
                                                        }
                                                        // Items whose getT is 4 set the GTP URL. If several
                                                        // items match, the last one wins, and if none match
                                                        // gtpUrl stays null.
                                                        if (blogItem.getT() == 4)
                                                        {
                                                            // A getC that already starts with "http" is used as
                                                            // is; any other value is prefixed with the file base
                                                            // URL.
                                                            gtpUrl = blogItem
                                                                    .getC()
                                                                    .startsWith(
                                                                            "http") ? blogItem
                                                                    .getC()
                                                                    : ConstantManager
                                                                    .getInstance()
                                                                    .getQiniuFileBaseUrl()
                                                                    + blogItem
                                                                    .getC();
                                                        }
                                                    }
                                                }
                                                // Only the GTP and IMG tab types open a screen; a
                                                // blog with any other tab type does nothing.
                                                if (blog.getTabType() == TabType.GTP)
                                                {
                                                    GtpWebViewActivity
                                                            .launch(getActivity(),
                                                                    blog,
                                                                    gtpUrl);
                                                } else if (blog.getTabType() == TabType.IMG)
                                                {
                                                    ImageTabWebViewActivity
                                                            .launch(
                                                                    getActivity(),
                                                                    blog,
                                                                    imageUrls);
                                                }
                                            }
                                        });
                    }
                }
            });

        }

        // Set only after the loop, because getCount reads bannerImages and returns 0 while it is
        // empty.
        bannerPager.setAdapter(new BannerPagerAdapter());
        // The indicator gets the real banner count, not the four-fold view count, so it shows one
        // dot per server banner. The two dip values and drawables set its selected and unselected
        // look.
        bannerPageIndicator
                .init(bannerPager, homePageData.getBannerList().size(),
                        DensityUtil.dip2px(getActivity(), 7),
                        DensityUtil.dip2px(getActivity(), 5),
                        R.drawable.shape_pageindicator_light,
                        R.drawable.shape_pageindicator_gray);

        // Starts the first timer. From here on the touch listener below stops and restarts it.
        startBannerAutoScroll();
        bannerPager.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view,
                                   MotionEvent motionEvent)
            {
                // ACTION_UP, or a cancel when the list takes the gesture, restarts auto scroll.
                // Every other touch action stops the timer, so the banner does not jump while a
                // finger is on it.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL)
                {
                    startBannerAutoScroll();
                    Log.e("peace", "<<<<<<<<<<<<<<<<<<<<<<<<ACTION_UP");
                } else
                {
                    if (bannerTimer != null)
                    {
                        bannerTimer.cancel();
                        bannerTimer = null;
                    }
                }
                // Returning false leaves the event unconsumed, so the ViewPager still handles the
                // swipe itself.
                return false;
            }
        });


    }

    /**
     * Fetches the home data once and builds the whole header from it. onCompleted and onError hide
     * the loading view, and onError shows the offline view that holds the retry button.
     */
    public final void loadHomePage()
    {
        ApiManager.getInstance(getActivity()).getHomePageData(
                new Subscriber<HomePageData>()
                {
                    @Override
                    public void onCompleted()
                    {
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        Log.e("peace", "onError");
                        e.printStackTrace();
                        loadingLayout.setVisibility(View.GONE);
                        // The offline layout stays visible until a later loadBlogs success hides
                        // it, or until the refresh button is pressed.
                        offLineLayout.setVisibility(View.VISIBLE);
                        // Ends the list's loading state, so a stalled load indicator is not left
                        // running after the failure.
                        recyclerView.refreshComplete(20);
                        // The callback can arrive after the fragment has left its activity, and
                        // without an activity no toast can be shown.
                        if (getActivity() != null)
                        {
                            // Shows a long toast, in Chinese, telling the user that loading failed
                            // and to check the network connection.
                            Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onNext(HomePageData data)
                    {
                        // Must be set before the calls below, since setupBanners, bindSingerCell,
                        // SingerPagerAdapter and the hot-list binders all read this field.
                        HomeFragment.this.homePageData = data;
                        // Starts the first list page. blogPage is still null on a first load, so
                        // loadBlogs asks for page 0.
                        loadBlogs(false);
                        // Picks one hot keyword uniformly at random from the returned list.
                        currentKeyword = data.getHotKeywords().get(
                                new Random().nextInt(data.getHotKeywords()
                                        .size()));
                        searchHintTv.setText(currentKeyword);
                        setupBanners();
                        List<Singer> hotSingers = data.getHotSingers();
                        // Ceiling division by ten: 20 singers give 2 pages and 23 give 3.
                        int singerPageCount = hotSingers.size() % 10 == 0 ? hotSingers
                                .size() / 10 : hotSingers.size() / 10 + 1;
                        for (int index = 0; index < singerPageCount; index++)
                        {
                            // Each page layout has ten LinearLayout cells, icon1 to icon10, filled
                            // in order by bindSingerCell.
                            RelativeLayout singerPage = (RelativeLayout) layoutInflater
                                    .inflate(R.layout.home_singerpager_item, null);
                            LinearLayout icon1 = singerPage
                                    .findViewById(R.id.icon1);
                            LinearLayout icon2 = singerPage
                                    .findViewById(R.id.icon2);
                            LinearLayout icon3 = singerPage
                                    .findViewById(R.id.icon3);
                            LinearLayout icon4 = singerPage
                                    .findViewById(R.id.icon4);
                            LinearLayout icon5 = singerPage
                                    .findViewById(R.id.icon5);
                            LinearLayout icon6 = singerPage
                                    .findViewById(R.id.icon6);
                            LinearLayout icon7 = singerPage
                                    .findViewById(R.id.icon7);
                            LinearLayout icon8 = singerPage
                                    .findViewById(R.id.icon8);
                            LinearLayout icon9 = singerPage
                                    .findViewById(R.id.icon9);
                            LinearLayout icon10 = singerPage
                                    .findViewById(R.id.icon10);
                            bindSingerCell(index, 0, icon1);
                            bindSingerCell(index, 1, icon2);
                            bindSingerCell(index, 2, icon3);
                            bindSingerCell(index, 3, icon4);
                            bindSingerCell(index, 4, icon5);
                            bindSingerCell(index, 5, icon6);
                            bindSingerCell(index, 6, icon7);
                            bindSingerCell(index, 7, icon8);
                            bindSingerCell(index, 8, icon9);
                            bindSingerCell(index, 9, icon10);
                            // The list order is the page order, because SingerPagerAdapter uses
                            // each position as an index into singerPages.
                            singerPages.add(singerPage);
                        }
                        // The adapter is set after every page is built, because instantiateItem
                        // reads singerPages by position.
                        singerPager.setAdapter(new SingerPagerAdapter());
                        singerPageIndicator.init(singerPager, singerPageCount, DensityUtil.dip2px(getActivity(), 5),
                                DensityUtil.dip2px(getActivity(), 3),
                                R.drawable.shape_pageindicator_black,
                                R.drawable.shape_pageindicator_gray);

                        // Each binder hides its whole section when its list is empty.
                        bindHotWeekList();
                        bindHotMonthList();
                        bindHotGtpList();
                    }
                });
    }

    /**
     * Adapter for the singer pages; it serves the views built in loadHomePage instead of creating
     * them.
     */
    public class SingerPagerAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            // Gives the same ceiling of size over ten as loadHomePage, e.g. 23 singers give 3, so
            // the pager's count matches singerPages.
            List<Singer> hotSingers = homePageData.getHotSingers();
            return hotSingers != null && hotSingers.size() % 10 == 0 ? hotSingers
                    .size() / 10 : hotSingers.size() % 10 != 0 ? hotSingers
                    .size() / 10 + 1 : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o)
        {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object)
        {
            Log.e("peace", "destroyItem  " + position);
            // Pages are fixed views kept in singerPages, so a page is only detached here, and the
            // same view is added again when the pager comes back to it.
            container.removeView(singerPages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View view = singerPages.get(position);
            container.addView(view);
            return view;
        }
    }

    /**
     * Requests page pageNumber of the hot tabs, 20 per page. With refresh true it restarts from
     * page 0 and replaces the list, otherwise it appends the next page.
     */
    public final void loadBlogs(final boolean refresh)
    {
        // Set before the request, so refresh and load-more calls made while it runs return early.
        loading = true;
        if (refresh)
        {
            // Dropping the page forces the page number below to 0.
            blogPage = null;
        }

        // Page numbers are counted from 0: after page 2 has loaded, the next call asks for 3.
        int pageNumber = blogPage != null ? blogPage.getNumber() + 1 : 0;
        ApiManager.getInstance(getActivity()).getHotTabs(pageNumber, 20,
                new Subscriber<Page<Blog>>()
                {
                    @Override
                    public void onCompleted()
                    {
                        // Called on every path, so the list's refresh or load-more indicator stops
                        // even if onNext never runs.
                        recyclerView.refreshComplete(20);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        recyclerView.refreshComplete(20);
                        // Clearing the flag lets the user try again; blogPage is left unchanged,
                        // so a retry asks for the same page.
                        loading = false;
                    }

                    @Override
                    public void onNext(Page<Blog> page)
                    {
                        recyclerView.refreshComplete(20);
                        blogPage = page;

                        if (refresh)
                        {
                            // The list is cleared only when the new page arrives, so on a refresh
                            // the old items stay on screen until it is ready.
                            blogs.clear();
                        }
                        blogs.addAll(blogPage.getContent());
                        // Notifies the recycler view's own adapter, which wraps blogAdapter
                        // together with the header view.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        loading = false;
                        // A page arriving means the network works, so any offline view shown by
                        // loadHomePage is hidden.
                        offLineLayout.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Fills one cell of a singer page. Each cell is a LinearLayout whose first child is an
     * ImageView and whose second is a TextView.
     */
    public final void bindSingerCell(int pageIndex, int cellIndex,
                                LinearLayout cellLayout)
    {
        ImageView cellImage = (ImageView) cellLayout.getChildAt(0);
        TextView cellText = (TextView) cellLayout.getChildAt(1);
        // The last cell of the second page always becomes the link to the full singer list, and
        // the singer at index 19 is not shown in it. If there is only one page, this cell never
        // appears.
        if (pageIndex == 1 && cellIndex == 9)
        {
            cellImage.setImageResource(R.drawable.singer_all);
            cellText.setText("全部歌手");

            cellLayout.setVisibility(View.VISIBLE);

            cellLayout
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(getActivity(),
                                    SingerListActivity.class);
                            startActivity(intent);
                        }
                    });
            return;
        }
        List<Singer> hotSingers = homePageData.getHotSingers();
        int singerCount = hotSingers.size();
        // Maps the cell to a position in the flat list, e.g. page 2, cell 3 gives singer 23.
        int singerIndex = pageIndex * 10 + cellIndex;
        // Cells past the end of the list are hidden.
        if (singerCount > singerIndex)
        {
            final Singer singer = hotSingers.get(singerIndex);
            cellText.setText(singer.getName());
            cellLayout.setVisibility(View.VISIBLE);
            // A singer with no header path gets the default icon; otherwise the image loads at 100
            // by 100.
            if (!TextUtils.isEmpty(singer.getHeaderPath()))
            {
                ImageHelper.getInstance(getActivity()).disPlayQiniuImage(
                        singer.getHeaderPath(), cellImage,100,100);
            } else
            {
                cellImage.setImageResource(R.drawable.default_icon);
            }
            cellLayout
                    .setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(getActivity(),
                                    SingerSongsActivity.class);
                            // The whole Singer goes to the next screen as an extra, so Singer must
                            // be a type Intent extras can hold.
                            intent.putExtra("singer", singer);
                            startActivity(intent);
                        }
                    });
        } else
        {
            // INVISIBLE rather than GONE keeps the empty cell's space, so the cells before it stay
            // where the layout puts them.
            cellLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Creates a new timer that moves the banner one page forward every five seconds.
     */
    public final void startBannerAutoScroll()
    {
        // A daemon timer thread does not keep the process running.
        bannerTimer = new Timer(true);
        bannerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The task runs on the timer's thread, so the page change is posted to the UI
                // thread. It is skipped while the fragment has no activity.
                Activity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            // Increments without wrapping, which works because the banner
                            // adapter's count is near endless.
                            bannerPager.setCurrentItem(bannerPager
                                    .getCurrentItem() + 1);
                        }
                    });
            }
        };
        // The first step comes 5000 ms after scheduling, and each later one 5000 ms after the
        // previous.
        bannerTimer.schedule(bannerTask, 5000, 5000);
    }


    @Override
    public void onRefresh()
    {
        // Ignored while a page request is running, so two responses cannot both change blogs.
        if (loading)
            return;
        loadBlogs(true);
    }

    /**
     * Called by the list when it reaches the bottom. It asks for the next page unless the last one
     * has been received.
     */
    @Override
    public void onLoadMore()
    {
        if (loading)
        {
            return;
        }
        // Once the last page has arrived, the list is told there is no more to load and no request
        // is made.
        if (blogPage != null && blogPage.isLastPage())
        {
            recyclerView.setNoMore(true);
        } else
        {
            loadBlogs(false);
        }
    }

    /**
     * Sends each click to an action by comparing v with the stored views.
     */
    @Override
    public void onClick(View v)
    {
        if (v == searchLayout)
        {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("recommendKeyword", currentKeyword);
            startActivity(intent);
        } else if (v == addBlogBtn)
        {
            PopupMenuWindow popupMenu = new PopupMenuWindow(getActivity());
            popupMenu.init();
            popupMenu.showAsDropDown(addBlogBtn);
        } else if (v == refreshBtn)
        {
            // Shows the loading view again and reloads the whole home page, not just the list.
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadHomePage();
        } else if (v == gotoDownloadBtn)
        {
            startActivity(new Intent(getActivity(),
                    DownloadSongsActivity.class));
        } else if (v == hotWeekTitle)
        {
            Intent intent = new Intent(getActivity(), BlogRankingActivity.class);
            // BlogRankingActivity gets a type code: 0 for the week list, 1 for the month list, 2
            // for the total list, 3 for the GTP list.
            intent.putExtra("type", 0);
            startActivity(intent);
        } else if (v == hotMonthTitle)
        {
            Intent intent = new Intent(getActivity(), BlogRankingActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v == hotGtpTitle)
        {
            Intent intent = new Intent(getActivity(), BlogRankingActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
        } else if (v == hotTotalTitle)
        {
            Intent intent = new Intent(getActivity(), BlogRankingActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (v == metroBtn)
        {
            MetronomeActivity.start(getActivity());
        }
    }

    /**
     * Finds and wires every view that loadHomePage and the binders use, and only then starts the
     * load, because the callbacks write into those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        layoutInflater = inflater;
        // Inflated without a parent, so the root view's layout parameters come from the container
        // only when the fragment is attached.
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar));
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        offLineLayout = rootView.findViewById(R.id.offLineLayout);
        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        gotoDownloadBtn = rootView.findViewById(R.id.gotoDownloadBtn);
        refreshBtn.setOnClickListener(this);
        gotoDownloadBtn.setOnClickListener(this);
        metroBtn = rootView.findViewById(R.id.metroBtn);
        metroBtn.setOnClickListener(this);
        addBlogBtn = rootView.findViewById(R.id.addBlog);
        searchLayout = rootView.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);
        searchHintTv = rootView.findViewById(R.id.searchHintTv);
        recyclerView = rootView
                .findViewById(R.id.recyclerView);

        View searchHeaderView = inflater.inflate(R.layout.home_fragment_header,
                null);

        blogAdapter = new SongSearchAdapter(getActivity(), blogs);
        // The fragment is passed as both the refresh listener and the load-more listener of the
        // list.
        LRecyclerViewAdapter adapter = LRecylerViewUtil.initRecylerView(getActivity(), recyclerView, blogAdapter,
                this, this);
        // Pull to refresh is off, so onRefresh has no trigger from a pull gesture.
        recyclerView.setPullRefreshEnabled(false);
        // The header scrolls with the list as its first item, and the banner, singer pager and
        // hot-list views are found inside it below.
        adapter.addHeaderView(searchHeaderView);
        bannerPager = searchHeaderView
                .findViewById(R.id.bannerPager);
        bannerPageIndicator = searchHeaderView
                .findViewById(R.id.bannerPageIndicator);
        singerPager = searchHeaderView
                .findViewById(R.id.singerPager);
        singerPageIndicator = searchHeaderView
                .findViewById(R.id.singerPageIndicator);
        hotWeekTitle = searchHeaderView.findViewById(R.id.hotWeekTitle);
        hotWeekTitle.setOnClickListener(this);
        hotMonthTitle = searchHeaderView.findViewById(R.id.hotMonthTitle);

        hotMonthTitle.setOnClickListener(this);
        hotGtpTitle = searchHeaderView.findViewById(R.id.hotGtpTitle);
        hotGtpTitle.setOnClickListener(this);

        hotTotalTitle = searchHeaderView.findViewById(R.id.hotTotalTitle);
        hotTotalTitle.setOnClickListener(this);

        hotWeekLayout = searchHeaderView.findViewById(R.id.hotWeekLayout);
        hotMonthLayout = searchHeaderView.findViewById(R.id.hotMonthLayout);
        hotGtpLayout = searchHeaderView.findViewById(R.id.hotGtpLayout);
        // Runs last, after every field that its callbacks read has been set.
        loadHomePage();
        // Registers for MessageEvent; onDestroy undoes this.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The banner's timer ends with its view; the next view's banners start a new one.
        if (bannerTimer != null)
        {
            bannerTimer.cancel();
            bannerTimer = null;
        }
    }

    /**
     * EventBus delivers this on the main thread, so views can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event)
    {
        // The add button's click listener is set only here, so until such an event arrives, and
        // the ad check passes, the button has no listener.
        if (!AdChecker.shouldHideAds(getActivity()))
        {
            addBlogBtn.setVisibility(View.VISIBLE);
            addBlogBtn.setOnClickListener(this);
        }
    }

    /**
     * Adds one row per hot GTP blog to its layout, or hides the section's parent when the list is
     * null or empty.
     */
    public void bindHotGtpList()
    {
        if (homePageData.getHotGtp() == null || homePageData.getHotGtp().size() == 0)
        {
            ((View) hotGtpLayout.getParent()).setVisibility(View.GONE);
            return;
        }
        for (Blog blog : homePageData.getHotGtp())
        {
            // Each row uses the song_list_item layout and is bound by BlogViewHolder3.
            View blogItemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.song_list_item, null);
            new BlogViewHolder3(blogItemView, getActivity()).bind(blog);
            hotGtpLayout.addView(blogItemView);
        }
    }

    /**
     * Same steps as bindHotGtpList, but for the month ranking list.
     */
    public void bindHotMonthList()
    {
        if (homePageData.getHotMonth() == null || homePageData.getHotMonth().size() == 0)
        {
            ((View) hotMonthLayout.getParent()).setVisibility(View.GONE);
            return;
        }
        for (Blog blog : homePageData.getHotMonth())
        {
            View blogItemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.song_list_item, null);
            new BlogViewHolder3(blogItemView, getActivity()).bind(blog);
            hotMonthLayout.addView(blogItemView);
        }
    }

    /**
     * Same steps as bindHotGtpList, but for the week ranking list.
     */
    public void bindHotWeekList()
    {
        if (homePageData.getHotWeek() == null || homePageData.getHotWeek().size() == 0)
        {
            ((View) hotWeekLayout.getParent()).setVisibility(View.GONE);
            return;
        }
        for (Blog blog : homePageData.getHotWeek())
        {
            View blogItemView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.song_list_item, null);
            new BlogViewHolder3(blogItemView, getActivity()).bind(blog);
            hotWeekLayout.addView(blogItemView);
        }
    }
}
