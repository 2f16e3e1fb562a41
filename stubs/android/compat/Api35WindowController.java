package compat;

import android.view.Window;

/** Stand-in for WindowInsetsControllerCompat's API 35 impl (same as C.u0). */
public class Api35WindowController extends C.u0 {
    public Api35WindowController(Window window, ContainerHolder holder, int kind) {
        super(window, holder, kind);
    }
}
