package X0;

/** Stand-in for Media3's MediaSessionStub and its connected-controllers manager (d); compile only. */
public abstract class l1_2 {
    public l1_2 d;

    public abstract v1_2 o(v0_2 controller);

    public abstract void v(v0_2 controller);

    public abstract void e(v0_2 controller);
}
