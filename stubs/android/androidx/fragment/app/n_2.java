package androidx.fragment.app;

/** Stand-in for AndroidX FragmentManager (only compiled). */
public abstract class n_2 {
}
