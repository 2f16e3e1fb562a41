package C;

import android.view.Window;

/** Stand-in for WindowInsetsControllerCompat's API 26 impl (same calls as s0_2). */
public class t0_2 extends s0_2 {
    public t0_2(Window window, d_2 holder, int kind) {
        super(window, holder, kind);
    }
}
