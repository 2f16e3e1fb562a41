package O;

/** Stand-in for Media3's Player.Listener: every callback is a no-op unless overridden. */
public interface a0_2 {
    default void M(R0_2 tracks) {}                                   // onTracksChanged
    default void O(b0_2 oldPosition, b0_2 newPosition, int reason) {} // onPositionDiscontinuity
    default void P(int reason, boolean playWhenReady) {}             // onPlayWhenReadyChanged (order as called)
    default void V(boolean isPlaying) {}                             // onIsPlayingChanged
    default void h(int state) {}                                     // onPlaybackStateChanged
    default void k(V_2 error) {}                                     // onPlayerError
}
