package collect;

/** Stand-in for a Guava collection helper holding its default factory; the value is never used. */
public final class ComponentSet {
    public static final ComponentFactory DEFAULT_FACTORY = null;
}
