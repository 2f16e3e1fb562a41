package engine;

import android.content.Context;

/** Stand-in for Media3's ExoPlayer.Builder under readable names (values only stored). */
public class PlayerBuilder {
    public final Context context;
    public boolean built;
    public media.MediaSourceFactory sourceFactory;
    public media.PlayerConfig config;
    public boolean prioritizeAudio;
    public boolean useLazyLoad;
    public int retryCount;

    public PlayerBuilder(Context context) {
        this.context = context;
    }
}
