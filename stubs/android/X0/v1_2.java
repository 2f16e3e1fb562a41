package X0;

/** Stand-in for Media3's SessionCommands lookup result (field n); compile only. */
public abstract class v1_2 {
    public int n;

    public abstract v1_2 e(Object command);
}
