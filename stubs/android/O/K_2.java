package O;

import android.net.Uri;

/** Stand-in for Media3's MediaItem.SubtitleConfiguration (fields as in its builder J_2). */
public class K_2 {
    public final Uri a;
    public final String b;
    public final String c;
    public final int d;
    public final String f;
    public final String g;

    public K_2(J_2 builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.f = builder.f;
        this.g = builder.g;
    }
}
