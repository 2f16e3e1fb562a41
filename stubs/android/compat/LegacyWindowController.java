package compat;

import android.view.Window;

/** Stand-in for WindowInsetsControllerCompat's API 30 and pre-26 impl (same as C.s0_2). */
public class LegacyWindowController extends C.s0_2 {
    public LegacyWindowController(Window window, ContainerHolder holder, int kind) {
        super(window, holder, kind);
    }
}
