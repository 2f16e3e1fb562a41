/*
 * Throws IllegalStateException for a false state and NullPointerException, with the given message,
 * for a null reference.
 */
package androidx.media3.common.util;

/** Stand-in for Media3's Assertions. */
public final class Assertions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static Object checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
