package O;

/** Stand-in for Media3's MediaItem.DrmConfiguration (only built when a DRM scheme is set, which never happens). */
public class D_2 {
    public D_2(C_2 builder) {
    }
}
