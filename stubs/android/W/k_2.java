package W;

import android.content.Context;
import android.media.metrics.PlaybackSession;

/** Stand-in for Media3's MediaMetricsListener (only named by a dead PlayerTask branch): d is its playback session. */
public class k_2 {
    public final PlaybackSession d;

    public k_2(Context context, PlaybackSession session) {
        this.d = session;
    }
}
