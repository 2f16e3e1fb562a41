package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.AudioAttributes;

/** Stand-in for Media3's ExoPlayer: only its Builder is used. */
public interface ExoPlayer {
    /**
     * Stand-in for Media3's ExoPlayer.Builder (values only stored). The music service sets its
     * options under readable names, the video player under obfuscated ones: x built, d
     * source-factory supplier, i audio attributes, j audio focus, l pause when noisy, q/r seek
     * increments.
     */
    class Builder {
        public final Context context;
        public boolean built;
        public media.MediaSourceFactory sourceFactory;
        public AudioAttributes config;
        public boolean prioritizeAudio;
        public boolean useLazyLoad;
        public int retryCount;
        public boolean x;
        public O.h0_2 d;
        public AudioAttributes i;
        public boolean j;
        public boolean l;
        public long q;
        public long r;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
