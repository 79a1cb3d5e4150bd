/*
 * Robolectric tests of the shop tab's module pages and of SearchProductActivity, run against the
 * test server's product data. Each test waits on the RecyclerView adapter's item count, which is
 * one above the loaded products (21 is one page of twenty), and pages further with
 * LRecyclerView.loadMore(). Sort, filter and coupon controls restart the list from its first page,
 * which is why counts fall back to 21. titles and price read rows by adapter position through
 * BlogsTest.row.
 */
package com.tallavia.guitarmusic;

import static com.tallavia.guitarmusic.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.guitarmusic.activity.MainTabActivity;
import com.tallavia.guitarmusic.activity.SearchProductActivity;
import com.tallavia.guitarmusic.adapter.ShoppingPagerAdapter;
import com.tallavia.guitarmusic.fragment.ShoppingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shop tab with its filter bar, and product search. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.newSession();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Stops before the last adapter item, which holds no product title.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            titles.add(((TextView) BlogsTest.row(list, i).itemView.findViewById(R.id.titleTv)).getText().toString());
        }
        return titles;
    }

    private static double price(RecyclerView list, int i) {
        // substring(1) drops the first character, so the price text must carry one leading symbol
        // before the number; parseDouble throws otherwise.
        return Double.parseDouble(((TextView) BlogsTest.row(list, i).itemView.findViewById(R.id.priceTv)).getText().toString().substring(1));
    }

    @Test
    public void theModulesBecomeTabsWhoseListsPageAndFollowTheFilterBar() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ViewGroup bar = activity.findViewById(R.id.tabBar);
        // Child 2 of the tab bar opens the ShoppingFragment, found at fragments index 2.
        bar.getChildAt(2).performClick();
        ShoppingFragment shop = (ShoppingFragment) activity.fragments.get(2);
        final ViewPager pager = shop.getView().findViewById(R.id.viewpager);
        idleUntil(() -> pager.getAdapter() != null);
        ShoppingPagerAdapter adapter = (ShoppingPagerAdapter) pager.getAdapter();
        // Three modules become three pages, and the title of page 1 is checked.
        assertEquals(3, adapter.getCount());
        assertEquals("配件", adapter.getPageTitle(1));
        final RecyclerView list = adapter.views.get(0).findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        ((com.github.jdsjlzx.recyclerview.LRecyclerView) list).loadMore();
        // After one loadMore the list holds 30 items.
        idleUntil(() -> list.getAdapter().getItemCount() == 30);

        adapter.views.get(0).findViewById(R.id.salesTv).performClick();
        // Sorting by sales restarts at one page of 21 items with the expected product first.
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        assertEquals("吉他琴包 配件", titles(list).get(0));
        adapter.views.get(0).findViewById(R.id.priceSortLayout).performClick();
        // The whole page ascending means the price-sorted page has arrived and the list is idle.
        idleUntil(() -> {
            // Rows 0 to 19 must be in non-decreasing price order, and the first must be strictly
            // cheaper than the last, so a page of equal prices does not pass.
            for (int i = 1; i < 20; i++) {
                if (price(list, i - 1) > price(list, i)) {
                    return false;
                }
            }
            return price(list, 0) < price(list, 19);
        });

        // The filter opens a popup whose first two children take the lower and upper bounds and
        // whose third applies them.
        adapter.views.get(0).findViewById(R.id.filterLayout).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup range = (ViewGroup) popup.getContentView();
        ((TextView) range.getChildAt(0)).setText("40");
        ((TextView) range.getChildAt(1)).setText("45");
        range.getChildAt(2).performClick();
        // Five items, and the loop below checks that the first four are priced from 40 to 45
        // inclusive; the filter label must then read the range.
        idleUntil(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("40-45", ((TextView) adapter.views.get(0).findViewById(R.id.fiterTv)).getText().toString());
        for (int i = 0; i < 4; i++) {
            assertTrue(price(list, i) >= 40 && price(list, i) <= 45);
        }
    }

    @Test
    public void theCouponBoxKeepsOnlyTheProductsWithACouponAndUntickedPagesToTheEnd() throws Exception {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.tabBar)).getChildAt(2).performClick();
        final ViewPager pager = ((ShoppingFragment) activity.fragments.get(2)).getView().findViewById(R.id.viewpager);
        idleUntil(() -> pager.getAdapter() != null);
        ViewGroup guitars = ((ShoppingPagerAdapter) pager.getAdapter()).views.get(0);
        final RecyclerView list = guitars.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        CompoundButton coupon = guitars.findViewById(R.id.couponCheck);
        assertEquals("有券", coupon.getText().toString());
        // Ticking the coupon box leaves seven products, each with its coupon label visible.
        coupon.setChecked(true);
        idleUntil(() -> list.getAdapter().getItemCount() == 8);
        for (int i = 0; i < 7; i++) {
            assertEquals(View.VISIBLE, BlogsTest.row(list, i).itemView.findViewById(R.id.couponTv).getVisibility());
        }
        ((LRecyclerView) list).loadMore();
        coupon.setChecked(false);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        ((LRecyclerView) list).loadMore();
        idleUntil(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void aNewSortAfterTheEndOfAProductSearchPagesToTheLastRow() throws Exception {
        SearchProductActivity activity = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.searchEdit)).setText("吉他");
        activity.findViewById(R.id.searchBtn).performClick();
        final LRecyclerView found = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> found.getAdapter().getItemCount() == 21);
        found.loadMore();
        idleUntil(() -> found.getAdapter().getItemCount() == 30);
        // After two loadMore calls the search has reached its end. A sales sort must start over
        // and let loadMore fetch the second page again, back to 30 items.
        found.loadMore();
        activity.findViewById(R.id.salesTv).performClick();
        idleUntil(() -> "吉他琴包 配件".equals(titles(found).get(0)));
        found.loadMore();
        idleUntil(() -> found.getAdapter().getItemCount() == 30);
    }

    @Test
    public void productSearchSortsAgainAfterAFailedRequest() throws Exception {
        SearchProductActivity activity = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.searchEdit)).setText("吉他");
        activity.findViewById(R.id.searchBtn).performClick();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 21);
        // With the server stopped, the price sort fails; the wait is for its latest dialog to
        // close.
        AppTestSupport.stopServer();
        activity.findViewById(R.id.priceSortLayout).performClick();
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // With the server back, a sales sort must still run and reload the list.
        AppTestSupport.startServer();
        activity.findViewById(R.id.salesTv).performClick();
        idleUntil(() -> "吉他琴包 配件".equals(titles(list).get(0)));
    }

    @Test
    public void productSearchUsesTheRecommendedKeywordKeepsFiveHistoryChipsAndToastsNoResult() throws Exception {
        // Five saved keywords joined by _@_ fill the product history before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("search_keyword_product", Context.MODE_PRIVATE).edit()
                .putString("keywords", "a_@_b_@_c_@_d_@_e").commit();
        SearchProductActivity activity = Robolectric.buildActivity(SearchProductActivity.class,
                new Intent().putExtra("recommendKeyword", "调音器")).setup().get();
        final ViewGroup hot = activity.findViewById(R.id.hotKeywordLayout);
        // Four hot keyword chips are awaited, and the five saved keywords become five history
        // chips.
        idleUntil(() -> hot.getChildCount() == 4);
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.hisKeywordLayout)).getChildCount());

        // Search is clicked with the box untouched, so the recommended keyword from the intent is
        // the one searched.
        activity.findViewById(R.id.searchBtn).performClick();
        final RecyclerView list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() >= 2 && list.getVisibility() == android.view.View.VISIBLE);
        assertEquals("吉他调音器 配件", titles(list).get(0));
        // The new keyword goes to the front and the oldest, e, drops out, so the history stays at
        // five.
        assertEquals("调音器_@_a_@_b_@_c_@_d", RuntimeEnvironment.getApplication()
                .getSharedPreferences("search_keyword_product", Context.MODE_PRIVATE).getString("keywords", ""));
        // The server must have received the recommended keyword as a product search.
        assertTrue(AppTestSupport.server().community().productSearches().contains("调音器"));

        ((TextView) activity.findViewById(R.id.searchEdit)).setText("钢琴");
        activity.findViewById(R.id.searchBtn).performClick();
        // A keyword with no products toasts the no-result text.
        idleUntil(() -> "未搜到相关商品".equals(ShadowToast.getTextOfLatestToast()));
    }
}
