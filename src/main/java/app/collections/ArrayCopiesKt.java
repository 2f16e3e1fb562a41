/*
 * Copies a half-open index range from one array into another with System.arraycopy, after Kotlin
 * null checks on both arrays. The count is endIndex minus startIndex, so the range [2, 5) copies
 * three elements, and a bad range surfaces as arraycopy's IndexOutOfBoundsException.
 */
package app.collections;

import kotlin.jvm.internal.Intrinsics;

public abstract class ArrayCopiesKt {
    public static void copyIntRange(int destinationOffset, int startIndex, int endIndex, int[] source, int[] destination) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    public static void copyObjectRange(int destinationOffset, int startIndex, int endIndex, Object[] source, Object[] destination) {
        Intrinsics.checkNotNullParameter(source, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }

    // Bit 4 of the mask means the start index was left at its default of 0.
    public static void copyObjectRangeWithDefaults(int startIndex, int endIndex, int mask, Object[] source, Object[] destination) {
        int from;
        if ((mask & 4) != 0) {
            from = 0;
        } else {
            from = startIndex;
        }
        // Always writes at destination offset 0, so mask 4 with startIndex 7 and endIndex 3 copies
        // source elements 0 to 2 into destination 0 to 2.
        copyObjectRange(0, from, endIndex, source, destination);
    }
}
