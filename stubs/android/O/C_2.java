package O;

/** Stand-in for Media3's MediaItem.DrmConfiguration.Builder: no DRM, so both fields stay null. */
public class C_2 {
    public Object a;
    public Object b;
}
