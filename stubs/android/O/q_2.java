package O;

/** Stand-in for Media3's Format: a is the track id. */
public class q_2 {
    public final String a;

    public q_2(String id) {
        this.a = id;
    }
}
