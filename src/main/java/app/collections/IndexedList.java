package app.collections;

/** Read-only list base: subclasses give getSize() and get(int). */
public abstract class IndexedList extends kotlin.collections.AbstractList {
}
