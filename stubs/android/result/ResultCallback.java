package result;

/** Stand-in for AndroidX ActivityResultCallback (onActivityResult renamed to b). */
public interface ResultCallback {
    void b(Object result);
}
