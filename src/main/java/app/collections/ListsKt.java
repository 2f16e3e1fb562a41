/*
 * Small list helpers. lastIndex is size minus one, so an empty list gives -1. listOf wraps a
 * non-empty varargs array with Arrays.asList, a fixed-size list that writes through to that array,
 * and returns EmptyList.INSTANCE when there are no arguments.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public abstract class ListsKt {
    public static int lastIndex(List list) {
        Intrinsics.checkNotNullParameter(list, "<this>");
        return list.size() - 1;
    }

    public static List listOf(Object... elements) {
        boolean hasElements;
        if (elements.length > 0) {
            hasElements = true;
        } else {
            hasElements = false;
        }
        if (hasElements) {
            List asList = Arrays.asList(elements);
            Intrinsics.checkNotNullExpressionValue(asList, "asList(...)");
            return asList;
        }
        return EmptyList.INSTANCE;
    }
}
