package O;

/** Stand-in for Media3's Tracks: a is the list of track groups (Q0_2). */
public class R0_2 {
    public final com.google.common.collect.ImmutableList a;

    public R0_2(com.google.common.collect.ImmutableList groups) {
        this.a = groups;
    }
}
