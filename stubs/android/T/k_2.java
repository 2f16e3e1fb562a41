package T;

import android.content.Context;

/** Stand-in for Media3's DataSourceBitmapLoader; only built for legacy session tokens, never here. */
public final class k_2 {
    public final Context context;

    public k_2(Context context) {
        this.context = context;
    }
}
