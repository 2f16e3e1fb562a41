package B1;

/** Stand-in for Kotlin's Function1 (invoke renamed to a). */
public interface l_2 {
    Object a(Object arg);
}
