package O;

import android.net.Uri;

/** Stand-in for Media3's MediaMetadata: title a, artist b, album c, artwork m; K is the empty one. */
public class O_2 {
    public static final O_2 K = new O_2(new N_2());
    public final CharSequence a;
    public final CharSequence b;
    public final CharSequence c;
    public final Uri m;

    public O_2(N_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.m = builder.m;
    }
}
