/*
 * Hosts the six main tabs. onCreate creates a text tab button and a fragment for each tab, adds
 * every fragment hidden in one transaction, then selects index 0. select shows one fragment, hides
 * the rest, colors the buttons and calls onSelect on a SelectableFragment; onClick maps a button
 * to its index through tabs. After onCreate, onPostCreate posts MessageEvent on EventBus.
 */
package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sltz.base.fragment.SelectableFragment;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.fragment.BlogFragment;
import com.tallavia.guitarmusic.fragment.ChordsFragment;
import com.tallavia.guitarmusic.fragment.MetronomeFragment;
import com.tallavia.guitarmusic.fragment.HomeFragment;
import com.tallavia.guitarmusic.fragment.MineFragment;
import com.tallavia.guitarmusic.fragment.ShoppingFragment;

import java.util.ArrayList;
import java.util.List;

import app.guitar.main.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * The community app's start: its tab fragments, one shown at a time under a row of tab buttons;
 * the one shown is told so through onSelect (a SelectableFragment).
 */
public class MainTabActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /**
     * Kept parallel to tabs: index i in both lists is the same tab, which is why addTab adds to
     * both.
     */
    public List<Fragment> fragments = new ArrayList<>();
    public List<TextView> tabs = new ArrayList<>();
    /**
     * -1 means that no tab is shown yet, so the first select(0) is not skipped by the check in
     * select.
     */
    public int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null drops any saved state, so the fragment manager does not restore old
        // fragments next to the new ones added below.
        super.onCreate(null);
        setContentView(R.layout.activity_main_tab);
        addTab("首页", new HomeFragment());
        addTab("社区", new BlogFragment());
        addTab("商城", new ShoppingFragment());
        addTab("和弦", new ChordsFragment());
        addTab("节拍器", new MetronomeFragment());
        addTab("我的", new MineFragment());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            // Each fragment is added once and afterwards only shown or hidden, so it keeps its
            // views and state while another tab is shown.
            transaction.add(R.id.tabContent, fragment).hide(fragment);
        }
        // commitNow runs the adds at once, so select(0) works on fragments that are already added.
        transaction.commitNow();
        select(0);
    }

    /** The tabs' views are up now; the home tab shows its "+" button on this event. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        EventBus.getDefault().post(new MessageEvent());
    }

    private void addTab(String title, Fragment fragment) {
        TextView tab = new TextView(this);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, 24, 0, 24);
        tab.setOnClickListener(this);
        ((ViewGroup) findViewById(R.id.tabBar)).addView(tab,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.add(tab);
        fragments.add(fragment);
    }

    /** Shows the tab at the index and tells its fragment. */
    public void select(int index) {
        // Tapping the current tab again does nothing and does not call onSelect a second time.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i == index) {
                transaction.show(fragments.get(i));
            } else {
                transaction.hide(fragments.get(i));
            }
            tabs.get(i).setSelected(i == index);
            tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.accent : R.color.text));
        }
        transaction.commitNow();
        current = index;
        // onSelect runs after the commit and after current is updated, so the fragment is already
        // visible when it is told.
        if (fragments.get(index) instanceof SelectableFragment) {
            ((SelectableFragment) fragments.get(index)).onSelect();
        }
    }

    @Override
    public void onClick(View v) {
        // Only tab buttons get this listener, so indexOf finds the index of the button that was
        // clicked.
        select(tabs.indexOf(v));
    }
}
