package R;

import androidx.media3.common.FlagSet;

/** Stand-in for Media3's ListenerSet.ListenerHolder (only named by a dead TaskRunnable branch). */
public final class o_2 {
    public Object a;
    public final FlagSet.Builder b = new FlagSet.Builder();
    public boolean c;
    public boolean d;
}
