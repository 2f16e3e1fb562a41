package androidx.activity;

import java.util.ArrayList;

import app.download.StateHolder;

/** Stand-in for AndroidX OnBackPressedDispatcher: the last enabled callback added handles Back. */
public final class v_2 {
    private final ArrayList<StateHolder> callbacks = new ArrayList<>();

    public void a(Object owner, StateHolder callback) {
        callbacks.add(callback);
    }

    /** Returns false when no enabled callback took the press. */
    public boolean b() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            StateHolder callback = callbacks.get(i);
            if (callback.enabled) {
                callback.handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}
