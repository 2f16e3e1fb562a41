package android.support.v4.media.session;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Stand-in for a merged helper class: ContextCompat.checkSelfPermission (c) and
 * WindowCompat.setDecorFitsSystemWindows (K).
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
}
