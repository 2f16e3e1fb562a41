package androidx.media3.common;

import java.util.BitSet;

/** Stand-in for Media3's Player interface: the player calls the app and the other stand-ins make. */
public interface Player {
    boolean N();                 // getPlayWhenReady
    int e();                     // getPlaybackState: 1 idle, 2 buffering, 3 ready, 4 ended
    long P();                    // getDuration (ms, or C.TIME_UNSET)
    long G0();                   // getCurrentPosition (ms)
    boolean h0();                // isPlaying
    void f();                    // prepare
    void A0();                   // play
    void C0();                   // seekToDefaultPosition
    void m(boolean playWhenReady);
    boolean S0(int command);     // isCommandAvailable
    Commands H();                 // getAvailableCommands
    void U(Listener listener);    // addListener
    void G(Listener listener);    // removeListener
    Tracks Y();                  // getCurrentTracks
    void V(MediaItem item, long startPositionMs); // setMediaItem
    void a();                    // release
    Object e0();                 // getTrackSelectionParameters
    void J(i0.k_2 parameters);   // setTrackSelectionParameters
    int I0();                    // getCurrentMediaItemIndex
    int R0();                    // getMediaItemCount
    MediaItem P0();              // getCurrentMediaItem
    void p0(int index, MediaItem item); // replaceMediaItem
    void j0(int fromIndex, int toIndex); // removeMediaItems
    void w0(float volume);       // setVolume
    void f0(long positionMs);    // seekTo
    void Y0(int command, long positionMs); // seekTo in the current item
    void T();                    // seekToNext
    void m0();                   // seekToNextMediaItem
    void y0();                   // seekToPrevious
    void z0();                   // seekToPreviousMediaItem
    void addItem(MediaItem item); // addMediaItem
    MediaItem getItem(int index); // getMediaItemAt
    void stop();                 // stop: back to idle, playlist and position kept

    default void release() {
        a();
    }

    default boolean getPlayWhenReady() {
        return N();
    }

    default int getMediaItemCount() {
        return R0();
    }

    /** Stand-in for Media3's Player.Listener: every callback is a no-op unless overridden. */
    interface Listener {
        default void M(Tracks tracks) {}                                  // onTracksChanged
        default void O(PositionInfo oldPosition, PositionInfo newPosition, int reason) {} // onPositionDiscontinuity
        default void P(int reason, boolean playWhenReady) {}             // onPlayWhenReadyChanged (order as called)
        default void V(boolean isPlaying) {}                             // onIsPlayingChanged
        default void h(int state) {}                                     // onPlaybackStateChanged
        default void k(PlaybackException error) {}                        // onPlayerError
    }

    /** Stand-in for Media3's Player.PositionInfo. */
    class PositionInfo {
        public final int index;
        public final long positionMs;

        public PositionInfo(int index, long positionMs) {
            this.index = index;
            this.positionMs = positionMs;
        }
    }

    /** Stand-in for Media3's Player.Commands: a holds the available command codes. */
    class Commands {
        public static final Commands EMPTY = new Commands(new BitSet());
        public final BitSet a;

        public Commands(BitSet flags) {
            this.a = flags;
        }
    }
}
