package R;

/** Stand-in for Media3's ListenerSet.ListenerHolder (only named by a dead TaskRunnable branch). */
public final class o_2 {
    public Object a;
    public final O.n_2 b = new O.n_2();
    public boolean c;
    public boolean d;
}
