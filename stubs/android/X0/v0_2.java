package X0;

/** Stand-in for Media3's MediaSession.ControllerInfo: the controller's callback (d); compile only. */
public class v0_2 {
    public u0 d;
}
