package O;

/** Stand-in for Media3's MediaItem.ClippingConfiguration (nothing is clipped). */
public class B_2 {
    public B_2(z_2 builder) {
    }
}
