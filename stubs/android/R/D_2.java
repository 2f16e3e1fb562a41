package R;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Media3's Util: the current (or main) looper, and post-or-run on a handler. */
public final class D_2 {
    private D_2() {
    }

    public static Looper v() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    public static boolean S(Handler handler, Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
            return true;
        }
        return handler.post(runnable);
    }
}
