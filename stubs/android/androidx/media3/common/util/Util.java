package androidx.media3.common.util;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Media3's Util: the current (or main) looper, and post-or-run on a handler. */
public final class Util {
    private Util() {
    }

    public static Looper getCurrentOrMainLooper() {
        Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    public static boolean postOrRun(Handler handler, Runnable runnable) {
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
            return true;
        }
        return handler.post(runnable);
    }
}
