package B1;

/** Stand-in for Kotlin's Function0 (invoke renamed to b; callers also use execute). */
public interface a_2 {
    Object b();

    default Object execute() {
        return b();
    }
}
