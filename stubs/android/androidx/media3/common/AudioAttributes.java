package androidx.media3.common;

/** Stand-in for Media3's AudioAttributes (values only stored). */
public class AudioAttributes {
    public final int contentType, flags, usage, allowedCapturePolicy, spatializationBehavior;
    public final boolean fromDefault;

    /**
     * This is public here, where Media3 builds these only through AudioAttributes.Builder.
     */
    public AudioAttributes(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior, boolean fromDefault) {
        this.contentType = contentType;
        this.flags = flags;
        this.usage = usage;
        this.allowedCapturePolicy = allowedCapturePolicy;
        this.spatializationBehavior = spatializationBehavior;
        this.fromDefault = fromDefault;
    }
}
