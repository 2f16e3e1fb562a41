package O;

import android.net.Uri;

/** Stand-in for Media3's MediaItem.SubtitleConfiguration.Builder: mime b, language c, flags d (1 = selected), label f, id g. */
public class J_2 {
    public final Uri a;
    public String b;
    public String c;
    public int d;
    public String f;
    public String g;

    public J_2(Uri uri) {
        this.a = uri;
    }
}
