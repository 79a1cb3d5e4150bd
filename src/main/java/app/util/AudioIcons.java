package app.util;

import com.tallavia.guitarmusic.R;

/**
 * Mapping from audio IDs to a cycling set of icon drawable resources.
 */
public class AudioIcons {

    public static final int[] audioIcons = {
            R.drawable.audio_icon0,
            R.drawable.audio_icon1,
            R.drawable.audio_icon2,
            R.drawable.audio_icon3,
            R.drawable.audio_icon4,
            R.drawable.audio_icon5,
            R.drawable.audio_icon6,
            R.drawable.audio_icon7,
            R.drawable.audio_icon8};

    /**
     * Return the icon resource for the given audio ID.
     *
     * @param id the audio ID
     * @return a drawable resource id from the pre-built icon array
     */
    public static int getAudioIcon(Long id) {
        int index = (int) (id % audioIcons.length);
        return audioIcons[index];
    }
}
