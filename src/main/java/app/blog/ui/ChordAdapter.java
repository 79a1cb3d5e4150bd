/*
 * Shows a list of chords in a RecyclerView. Each row draws the chord diagram through ChordPlayer,
 * shows the chord's full name and plays the chord when its play button is tapped. The adapter
 * keeps the caller's list and context by reference, so after changing the list the caller has to
 * notify the adapter itself.
 */
package app.blog.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.airsaid.library.widget.ChordView;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.bean.Chord;

import app.util.ChordPlayer;

import java.util.List;

public class ChordAdapter extends RecyclerView.Adapter<ChordAdapter.ChordViewHolder> {

    public Context context;
    public List<Chord> chords;

    public ChordAdapter(Context context, List<Chord> chords) {
        this.context = context;
        this.chords = chords;
    }

    @Override
    public void onBindViewHolder(ChordViewHolder chordViewHolder, int position) {

        // Declared final so the click listener below can capture this row's chord. Each bind sets
        // a new listener, so a recycled row plays the chord it now shows rather than one it showed
        // earlier.
        final Chord chord = chords.get(position);

        ChordPlayer.showChord(chordViewHolder.chordView, chord);
        chordViewHolder.nameView.setText(chord.getFullName());

        chordViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChordPlayer.playChord(context, chord);
            }
        });
    }

    @Override
    public ChordViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The row is inflated with a null parent, so the layout params on the root of the XML are
        // not applied.
        return new ChordViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.chord_hot_list_item, null));
    }

    @Override
    public int getItemCount() {
        return chords.size();
    }

    /**
     * ViewHolder
     */
    public class ChordViewHolder extends RecyclerView.ViewHolder {

        public ChordView chordView;
        public TextView nameView;
        public View playButton;

        public ChordViewHolder(View itemView) {
            super(itemView);
            chordView = itemView.findViewById(R.id.chordView);
            nameView = itemView.findViewById(R.id.chordNameTv);
            playButton = itemView.findViewById(R.id.playBtn);
        }
    }
}
