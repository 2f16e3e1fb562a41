package V;

/** Stand-in for Media3's ExoPlayerImpl; t.l.a(listener) is its analytics-listener registration (not used by the stand-in). */
public class E_2 extends engine.PlayerController {
    public final Analytics t = new Analytics();

    public E_2(p_2 builder) {
        super(builder);
    }

    /** Stand-in for the analytics collector holder. */
    public static final class Analytics {
        public final Listeners l = new Listeners();
    }

    /** Stand-in for the analytics listener set. */
    public static final class Listeners {
        public void a(W.k_2 listener) {
        }
    }
}
