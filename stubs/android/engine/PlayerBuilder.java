package engine;

import android.content.Context;
import androidx.media3.common.AudioAttributes;

/** Stand-in for Media3's ExoPlayer.Builder under readable names (values only stored). */
public class PlayerBuilder {
    public final Context context;
    public boolean built;
    public media.MediaSourceFactory sourceFactory;
    public AudioAttributes config;
    public boolean prioritizeAudio;
    public boolean useLazyLoad;
    public int retryCount;

    public PlayerBuilder(Context context) {
        this.context = context;
    }
}
