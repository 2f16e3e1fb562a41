package collect;

/** Stand-in for Guava's ImmutableList as the empty list a media session gets for its button layouts. */
public final class TrackGroupHolder {
    public static final TrackGroupHolder EMPTY = new TrackGroupHolder();
}
