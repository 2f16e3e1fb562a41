package O;

/** Stand-in for Media3's MediaItem.RequestMetadata; d is the empty one. */
public class H_2 {
    public static final H_2 d = new H_2();
}
