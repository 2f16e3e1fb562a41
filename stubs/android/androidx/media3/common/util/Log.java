package androidx.media3.common.util;

/** Stand-in for Media3's Log: warnings go to android.util.Log. */
public final class Log {
    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }
}
