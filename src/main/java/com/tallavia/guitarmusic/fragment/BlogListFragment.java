/*
 * Shows a fixed layout as this fragment's view, inflated without a parent, so the host container's
 * layout parameters are not applied to it.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tallavia.guitarmusic.R;

public class BlogListFragment extends Fragment {


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_singerpager_item,null);

        return v;
    }
}
