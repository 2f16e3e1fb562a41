package media;

/** Stand-in for Media3's AudioAttributes under its readable name (same as O.c_2). */
public class PlayerConfig extends O.c_2 {
    public PlayerConfig(int contentType, int flags, int usage, int allowedCapturePolicy, int spatializationBehavior, boolean fromDefault) {
        super(contentType, flags, usage, allowedCapturePolicy, spatializationBehavior, fromDefault);
    }
}
