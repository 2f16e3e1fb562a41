package X0;

/** Stand-in for a Media3 session notification helper; compile only. */
public interface r0 {
    void d(x0_2 notification, C.d_2 holder, boolean foreground);
}
