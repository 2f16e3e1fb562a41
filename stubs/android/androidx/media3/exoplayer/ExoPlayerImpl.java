package androidx.media3.exoplayer;

import base.BasePlayerEngine;

/**
 * Stand-in for Media3's ExoPlayerImpl; no video is decoded, so videoSize stays unknown (null).
 * t.l.a(listener) is its analytics-listener registration (not used by the stand-in).
 */
public class ExoPlayerImpl extends BasePlayerEngine {
    public final ExoPlayer.Builder builder;
    public media.VideoSize videoSize;
    public final Analytics t = new Analytics();

    public ExoPlayerImpl(ExoPlayer.Builder builder) {
        this.builder = builder;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        m(playWhenReady);
    }

    public long getDuration() {
        return P();
    }

    public long getPosition() {
        return G0();
    }

    public int getPlaybackState() {
        return e();
    }

    public void refreshVideoSize() {
    }

    /** Stand-in for the analytics collector holder. */
    public static final class Analytics {
        public final Listeners l = new Listeners();
    }

    /** Stand-in for the analytics listener set. */
    public static final class Listeners {
        public void a(W.k_2 listener) {
        }
    }
}
