package X0;

/** Stand-in for a Media3 session helper applying a play request to a player; compile only. */
public abstract class m1_2 {
    public static void k(r1_2 player, w0_2 request) {
    }
}
