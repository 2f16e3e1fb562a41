/*
 * A read-only, random-access view of a range of an AbstractList. Indexes are shifted by fromIndex
 * and checked against the size fixed at construction, so later changes in the backing list's size
 * do not move the bounds.
 */
package app.collections;

import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class SubList extends AbstractList implements RandomAccess {
    public final int fromIndex;
    public final AbstractList source;
    public final int size;

    public SubList(AbstractList list, int fromIndex, int toIndex) {
        this.source = list;
        this.fromIndex = fromIndex;
        // Validates the range against the size of the backing list.
        AbstractList.Companion.checkRangeIndexes$kotlin_stdlib(fromIndex, toIndex, list.getSize());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final Object get(int index) {
        int currentSize = this.size;
        if (index >= 0 && index < currentSize) {
            // A SubList over [3, 6) maps index 2 to source index 5, and index 3 throws.
            return this.source.get(this.fromIndex + index);
        }
        throw new IndexOutOfBoundsException("index: " + index + ", size: " + currentSize);
    }
}
