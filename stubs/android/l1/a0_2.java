package l1;

/** Stand-in for Guava's RegularImmutableList: an array-backed immutable list; k is the empty one. */
public class a0_2 extends I_2 {
    public static final a0_2 k = new a0_2(new Object[0]);
    private final Object[] items;

    public a0_2(Object[] items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
