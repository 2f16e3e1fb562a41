package android.support.v4.media.session;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for a merged helper class: ContextCompat.checkSelfPermission (c),
 * WindowCompat.setDecorFitsSystemWindows (K), coerceIn (e), Futures.immediateFuture (y) and
 * Kotlin's listOf(element) (z). Also the base of app.collections.ListsKt.
 */
public class b_2 {
    public static int c(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void K(Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        int visibility = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(decorFitsSystemWindows ? visibility & ~flags : visibility | flags);
    }

    public static double e(double value, double min, double max) {
        if (min > max) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
        }
        return value < min ? min : (value > max ? max : value);
    }

    public static Object y(Object value) {
        return CompletableFuture.completedFuture(value);
    }

    public static List z(Object element) {
        return Collections.singletonList(element);
    }
}
