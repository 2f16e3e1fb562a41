package androidx.media3.session;

import android.content.ComponentName;
import android.content.Context;

/** Stand-in for Media3's SessionToken: the session service's component (a.component); a.e() is false (not a legacy session). */
public final class SessionToken {
    public final Impl a;

    public SessionToken(Context context, ComponentName component) {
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
