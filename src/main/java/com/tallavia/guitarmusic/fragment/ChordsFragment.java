/*
 * Shows hot chords in a two-column grid and covers the request with a loading dialog. The shared
 * MidiPlayer starts when loading begins and stops in onDestroy. Loading is started from onSelect
 * while inited is false, or from onCreateView when a view is created after the fragment is already
 * inited.
 */
package com.tallavia.guitarmusic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.blog.ui.ChordAdapter;
import app.midi.MidiPlayer;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Chord;
import com.sltz.base.dialog.LoadingDialog;
import com.sltz.base.fragment.SelectableFragment;
import com.sltz.base.util.CommonUtil;

import java.util.List;

import rx.Subscriber;

public class ChordsFragment extends SelectableFragment implements View.OnClickListener {


    public ChordAdapter chordAdapter;

    public RecyclerView recyclerView;

    /**
     * Returns at once while recyclerView is still null, that is, before onCreateView. An early
     * onSelect therefore neither loads anything nor starts the player. The grid layout manager is
     * set before the adapter arrives.
     */
    public final void loadHotChords() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        LoadingDialog.show(getActivity());
        ApiManager.getInstance(getActivity()).getHotChords(30, new Subscriber<List<Chord>>() {
            @Override
            public void onCompleted() {
                // The dialog is dismissed on both terminal events, completion and error, so it
                // does not stay up after the request ends.
                LoadingDialog.dissmiss(getActivity());
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dissmiss(getActivity());
            }

            @Override
            public void onNext(List<Chord> chords) {
                chordAdapter = new ChordAdapter(getActivity(), chords);
                recyclerView.setAdapter(chordAdapter);
            }
        });

        // The player starts as soon as the request is sent, without waiting for the chords to
        // arrive.
        MidiPlayer.getInstance(getContext()).start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chords, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        recyclerView = view.findViewById(R.id.recyclerView);

        // A recreated view belongs to a fragment that is already inited, and onSelect would not
        // load again, so the grid is filled here.
        if (inited) {
            loadHotChords();
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MidiPlayer.getInstance(getContext()).stop();
    }

    @Override
    public void onSelect() {
        if (!inited) {
            loadHotChords();
        }
        super.onSelect();
    }
}
