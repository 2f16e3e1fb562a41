package androidx.core.content;

import android.content.Context;

/** Stand-in for AndroidX ContextCompat: the permission check. */
public final class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
