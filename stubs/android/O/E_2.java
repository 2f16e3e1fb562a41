package O;

/** Stand-in for Media3's MediaItem.LiveConfiguration.Builder. */
public class E_2 {
}
