package X0;

/** Stand-in for Media3's media-session legacy impl (g) and its player wrapper (t); compile only. */
public abstract class Q0_2 {
    public Q0_2 g;
    public r1_2 t;

    public abstract void q(v0_2 controller);
}
