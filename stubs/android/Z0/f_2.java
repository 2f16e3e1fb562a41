package Z0;

/** Stand-in for AndroidX ActivityResultContract.SynchronousResult (only compiled). */
public final class f_2 {
    public Object g;
}
