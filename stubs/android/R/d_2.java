package R;

/** Stand-in for Media3's Assertions: g = checkState, e = checkNotNull. */
public final class d_2 {
    public static void g(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static Object e(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
