package Y;

/** Stand-in for a Media3 event target (only named by a dead TaskRunnable branch). */
public interface n_2 {
    void a(Object first, Object second, int value);
}
