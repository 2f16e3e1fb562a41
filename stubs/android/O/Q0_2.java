package O;

/** Stand-in for Media3's Tracks.Group: b is the track group (c = track type, 3 = text), b() tells if selected, a(i) gives the format. */
public class Q0_2 {
    public final Group b;
    private final q_2 format;
    private final boolean selected;

    public Q0_2(int type, q_2 format, boolean selected) {
        this.b = new Group(type);
        this.format = format;
        this.selected = selected;
    }

    public boolean b() {
        return selected;
    }

    public q_2 a(int index) {
        return format;
    }

    /** Stand-in for Media3's TrackGroup: c is the track type. */
    public static final class Group {
        public final int c;

        Group(int type) {
            this.c = type;
        }
    }
}
