package androidx.media3.common;

import com.google.common.collect.ImmutableList;

/** Stand-in for Media3's Tracks: a is the list of track groups (Tracks.Group). */
public class Tracks {
    public final ImmutableList a;

    public Tracks(ImmutableList groups) {
        this.a = groups;
    }

    /** Stand-in for Media3's Tracks.Group: b is the track group (c = track type, 3 = text), b() tells if selected, a(i) gives the format. */
    public static class Group {
        public final TrackGroup b;
        private final Format format;
        private final boolean selected;

        public Group(int type, Format format, boolean selected) {
            this.b = new TrackGroup(type);
            this.format = format;
            this.selected = selected;
        }

        public boolean b() {
            return selected;
        }

        public Format a(int index) {
            return format;
        }
    }
}
