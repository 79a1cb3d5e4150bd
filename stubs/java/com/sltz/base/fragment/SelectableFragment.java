/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.fragment;

import androidx.fragment.app.Fragment;

/**
 * A tab's fragment. The host calls onSelect each time the tab is shown; inited turns true after
 * the first selection, so a tab loads its content once.
 */
public class SelectableFragment extends Fragment {
    public boolean inited;

    public void onSelect() {
        inited = true;
    }
}
