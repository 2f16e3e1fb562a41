package collect;

/** Stand-in for a Guava collection factory type; compile only. */
public interface ComponentFactory {
}
