package O;

/** Stand-in for an R8-merged static helper; b joins two strings (Kotlin's String.plus). */
public final class p0_2 {
    public static String b(String first, String second) {
        return first + second;
    }
}
