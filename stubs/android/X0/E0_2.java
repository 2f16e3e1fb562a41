package X0;

/** Stand-in for Media3's MediaSessionImpl; only reached on dead branches, so it only compiles. */
public abstract class E0_2 {
    public static Object D;
    public l1_2 g;

    public abstract boolean h(v0_2 controller);
}
