package X0;

/** Stand-in for Media3's MediaNotification type; compile only. */
public class x0_2 {
}
