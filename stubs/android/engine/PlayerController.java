package engine;

import base.BasePlayerEngine;

/** Stand-in for Media3's ExoPlayer under readable names; no video is decoded, so videoSize stays unknown (null). */
public class PlayerController extends BasePlayerEngine {
    public final PlayerBuilder builder;
    public media.VideoSize videoSize;

    public PlayerController(PlayerBuilder builder) {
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
}
