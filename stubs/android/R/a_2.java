package R;

import android.util.Log;

/** Stand-in for Media3's Log: q = warning, r = error with a throwable. */
public final class a_2 {
    public static void q(String tag, String message) {
        Log.w(tag, message);
    }

    public static void r(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
