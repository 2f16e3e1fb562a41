package r1;

/** Stand-in for Kotlin's Pair (first = g, second = h). */
public final class b_2 {
    public final Object g;
    public final Object h;

    public b_2(Object first, Object second) {
        this.g = first;
        this.h = second;
    }
}
