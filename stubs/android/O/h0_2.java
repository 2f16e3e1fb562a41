package O;

/** Stand-in for Media3's supplier of the media-source factory (kind 1 holds the factory). */
public class h0_2 {
    public final int kind;
    public final Object factory;

    public h0_2(int kind, Object factory) {
        this.kind = kind;
        this.factory = factory;
    }
}
