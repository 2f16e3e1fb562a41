package C;

import android.view.Window;

/** Stand-in for WindowInsetsControllerCompat's API 35 impl (same calls as s0_2). */
public class u0 extends s0_2 {
    public u0(Window window, d_2 holder, int kind) {
        super(window, holder, kind);
    }
}
