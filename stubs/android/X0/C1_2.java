package X0;

import android.content.ComponentName;
import android.content.Context;

/** Stand-in for Media3's SessionToken: the session service's component (a.component); a.e() is false (not a legacy session). */
public final class C1_2 {
    public final Impl a;

    public C1_2(Context context, ComponentName component) {
        this.a = new Impl(component);
    }

    public static final class Impl {
        public final ComponentName component;

        Impl(ComponentName component) {
            this.component = component;
        }

        public boolean e() {
            return false;
        }
    }
}
