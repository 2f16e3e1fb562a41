package O;

/** Stand-in for Media3's MediaItem.LiveConfiguration (unused values). */
public class F_2 {
    public F_2(E_2 builder) {
    }
}
