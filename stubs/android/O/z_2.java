package O;

/** Stand-in for Media3's MediaItem.ClippingConfiguration.Builder. */
public class z_2 {
}
