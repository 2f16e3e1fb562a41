package O;

/** Stand-in for Media3's Tracks: a is the list of track groups (Q0_2). */
public class R0_2 {
    public final l1.I_2 a;

    public R0_2(l1.I_2 groups) {
        this.a = groups;
    }
}
