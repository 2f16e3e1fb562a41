package V;

import android.content.Context;

import androidx.media3.common.AudioAttributes;

/** Stand-in for Media3's ExoPlayer.Builder: x built, d source-factory supplier, i audio attributes, j audio focus, l pause when noisy, q/r seek increments. */
public class p_2 extends engine.PlayerBuilder {
    public boolean x;
    public O.h0_2 d;
    public AudioAttributes i;
    public boolean j;
    public boolean l;
    public long q;
    public long r;

    public p_2(Context context) {
        super(context);
    }
}
