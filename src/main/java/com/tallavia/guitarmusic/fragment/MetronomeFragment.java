/*
 * Hosts a MetronomeView with its settings button hidden. It keeps the screen awake while this tab
 * is in front: the keep-screen-on flag is added on each selection and cleared whenever the
 * fragment becomes hidden.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tallavia.guitarmusic.R;
import com.sltz.base.fragment.SelectableFragment;
import com.sltz.peace.metrosdk.view.MetronomeView;

public class MetronomeFragment extends SelectableFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_metronome, null);

        MetronomeView metronomeView = view.findViewById(R.id.metroView);
        // initView runs before getSettingBtn is read, so the button is hidden on a view that is
        // already set up.
        metronomeView.initView();
        metronomeView.getSettingBtn().setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSelect() {
        // The flag is added on every selection, not only the first, because hiding the fragment
        // clears it each time.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onSelect();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Another tab over the metronome lets the screen sleep again.
        if (hidden) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
