package media;

/** Stand-in for Media3's ExoPlayer-as-Player seen under readable names: release, getPlayWhenReady, getCurrentMediaItemIndex. */
public interface PlayerEngine extends O.c0_2 {
    default void release() {
        a();
    }

    default boolean getPlayWhenReady() {
        return N();
    }

    default int getCurrentIndex() {
        return I0();
    }
}
