package media;

/** Stand-in for Media3's ExoPlayer-as-Player seen under readable names: release, getPlayWhenReady, getMediaItemCount. */
public interface PlayerEngine extends O.c0_2 {
    default void release() {
        a();
    }

    default boolean getPlayWhenReady() {
        return N();
    }

    default int getMediaItemCount() {
        return R0();
    }
}
