/*
 * List and string helpers in the Kotlin standard-library style. tail and toList copy elements into
 * a fresh ArrayList only when two or more remain; otherwise they return EmptyList.INSTANCE or a
 * one-element list from kotlin's listOf, so small results are immutable lists.
 * joinToString$default renders elements with ", " between brackets that the flags can drop.
 * toCollection is the drain step toList uses for plain Iterables.
 */
package app.collections;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

import app.download.ProgressListener;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

public abstract class CollectionsKt {
    /**
     * Returns every element except the first, so [a, b, c] gives [b, c]. Empty and one-element
     * lists give EmptyList.INSTANCE.
     */
    public static List tail(List list) {
        // size is the length of the result, so an empty list gives -1 and a one-element list gives
        // 0, and both return the shared empty list.
        int size = list.size() - 1;
        if (size <= 0) {
            return EmptyList.INSTANCE;
        }
        // With exactly two elements only the last one remains, in a one-element list.
        if (size == 1) {
            if (list.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            return kotlin.collections.CollectionsKt.listOf(list.get(ListsKt.lastIndex(list)));
        }
        // Presized to the exact result length, so the list never grows while copying.
        ArrayList arrayList = new ArrayList(size);
        // RandomAccess lists are read by index. Other lists are walked once with a ListIterator
        // that starts at index 1, which avoids a positional get for each element.
        if (list instanceof RandomAccess) {
            int listSize = list.size();
            for (int i = 1; i < listSize; i++) {
                arrayList.add(list.get(i));
            }
        } else {
            Iterator iterator = list.listIterator(1);
            while (iterator.hasNext()) {
                arrayList.add(iterator.next());
            }
        }
        return arrayList;
    }

    // Bit 2 drops the prefix, bit 4 the postfix, bit 32 the transform.
    public static String joinToString$default(Collection collection, ProgressListener progressListener, int flags) {
        String prefix;
        String postfix;
        if ((flags & 2) != 0) {
            prefix = "";
        } else {
            prefix = "[";
        }
        if ((flags & 4) != 0) {
            postfix = "";
        } else {
            postfix = "]";
        }
        if ((flags & 32) != 0) {
            progressListener = null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        int count = 0;
        // The separator goes before every element but the first, so [1, 2, 3] gives "[1, 2, 3]"
        // with flags 0 and "1, 2, 3" with flags 6.
        for (Object next : collection) {
            count++;
            if (count > 1) {
                sb.append(", ");
            }
            // A listener result takes priority. Otherwise a CharSequence is appended as is, null
            // appends the text "null", a Character is appended as a char, and anything else goes
            // through toString.
            if (progressListener != null) {
                sb.append((CharSequence) progressListener.invoke(next));
            } else if ((next instanceof CharSequence) || next == null) {
                sb.append((CharSequence) next);
            } else if (next instanceof Character) {
                sb.append(((Character) next).charValue());
            } else {
                sb.append((CharSequence) next.toString());
            }
        }
        sb.append(postfix);
        return sb.toString();
    }

    public static List toList(Iterable iterable) {
        boolean isCollection;
        Object obj;
        ArrayList arrayList;
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        // Collections are handled by their size without being iterated first: 0 gives the shared
        // empty list, 1 gives a one-element list, and larger sizes give a copy made by the
        // ArrayList copy constructor.
        if (iterable instanceof Collection) {
            Collection collection = (Collection) iterable;
            switch (collection.size()) {
                case 0:
                    return EmptyList.INSTANCE;
                case 1:
                    // A List yields its single element by index, without allocating an iterator.
                    if (iterable instanceof List) {
                        obj = ((List) iterable).get(0);
                    } else {
                        obj = collection.iterator().next();
                    }
                    return kotlin.collections.CollectionsKt.listOf(obj);
                default:
                    return new ArrayList((Collection) iterable);
            }
        } else {
            // Plain Iterables are drained into a new ArrayList through toCollection, then reduced
            // by size in the same way.
            Iterable source = iterable;
            if (source instanceof Collection) {
                isCollection = true;
            } else {
                isCollection = false;
            }
            if (isCollection) {
                arrayList = new ArrayList((Collection) source);
            } else {
                arrayList = new ArrayList();
                toCollection(source, arrayList);
            }
            ArrayList result = arrayList;
            switch (result.size()) {
                case 0:
                    return EmptyList.INSTANCE;
                case 1:
                    return kotlin.collections.CollectionsKt.listOf(result.get(0));
                default:
                    return result;
            }
        }
    }

    /**
     * Adds elements in iteration order under the target's own add rules, so a set drops duplicates
     * while a list keeps them.
     */
    public static final void toCollection(Iterable iterable, AbstractCollection abstractCollection) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        for (Object add : iterable) {
            abstractCollection.add(add);
        }
    }
}
