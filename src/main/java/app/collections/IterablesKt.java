/*
 * Returns a size hint for presizing: a Collection's own size, or 10 for any other Iterable.
 */
package app.collections;

import java.util.Collection;

public abstract class IterablesKt extends ListsKt {
    public static int collectionSizeOrDefault(Iterable iterable) {
        if (iterable instanceof Collection) {
            return ((Collection) iterable).size();
        }
        return 10;
    }
}
