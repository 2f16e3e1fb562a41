package androidx.media3.common;

/** Stand-in for Media3's TrackGroup: c is the track type. */
public final class TrackGroup {
    public final int c;

    TrackGroup(int type) {
        this.c = type;
    }
}
