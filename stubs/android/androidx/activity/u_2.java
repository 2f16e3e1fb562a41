package androidx.activity;

/** Stand-in for the enabled-changed callback of AndroidX OnBackPressedCallback (only compiled). */
public interface u_2 {
}
