package O;

import androidx.media3.common.MediaItem;

/** Stand-in for Media3's Player interface: the player calls the app and the other stand-ins make. */
public interface c0_2 {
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
    Y_2 H();                     // getAvailableCommands
    void U(a0_2 listener);       // addListener
    void G(a0_2 listener);       // removeListener
    R0_2 Y();                    // getCurrentTracks
    void V(MediaItem item, long startPositionMs); // setMediaItem
    void a();                    // release
    Object e0();                 // getTrackSelectionParameters
    void J(i0.k_2 parameters);   // setTrackSelectionParameters
    int I0();                    // getCurrentMediaItemIndex
    int R0();                    // getMediaItemCount
    MediaItem P0();                    // getCurrentMediaItem
    void p0(int index, MediaItem item); // replaceMediaItem
    void j0(int fromIndex, int toIndex); // removeMediaItems
    void w0(float volume);       // setVolume
    void f0(long positionMs);    // seekTo
    void Y0(int command, long positionMs); // seekTo in the current item
    void T();                    // seekToNext
    void m0();                   // seekToNextMediaItem
    void y0();                   // seekToPrevious
    void z0();                   // seekToPreviousMediaItem
    void addItem(MediaItem item);      // addMediaItem
    MediaItem getItem(int index);      // getMediaItemAt
    void stop();                 // stop: back to idle, playlist and position kept
}
