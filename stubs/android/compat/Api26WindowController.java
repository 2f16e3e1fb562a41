package compat;

import android.view.Window;

/** Stand-in for WindowInsetsControllerCompat's API 26 impl (same as C.t0_2). */
public class Api26WindowController extends C.t0_2 {
    public Api26WindowController(Window window, ContainerHolder holder, int kind) {
        super(window, holder, kind);
    }
}
