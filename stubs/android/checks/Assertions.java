package checks;

/** Stand-in for Media3's Assertions.checkState under a readable name. */
public final class Assertions {
    public static void check(boolean expression) {
        R.d_2.g(expression);
    }
}
