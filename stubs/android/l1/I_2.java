package l1;

import java.util.AbstractList;
import java.util.Collection;

/** Stand-in for Guava's ImmutableList: j copies a collection. */
public abstract class I_2 extends AbstractList<Object> {
    public static I_2 j(Collection items) {
        return new a0_2(items.toArray());
    }
}
