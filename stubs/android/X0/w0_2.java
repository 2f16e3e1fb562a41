package X0;

/** Stand-in for a Media3 session play request type; compile only. */
public class w0_2 {
}
