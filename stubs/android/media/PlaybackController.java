package media;

/** Stand-in for the media controller seen as a player: whether it plays, and its playback state (1-4). */
public interface PlaybackController {
    boolean isPlaying();

    int getState();
}
