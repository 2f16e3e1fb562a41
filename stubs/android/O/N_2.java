package O;

import android.net.Uri;

/** Stand-in for Media3's MediaMetadata.Builder: title a, artist b, album c, artwork m. */
public class N_2 {
    public CharSequence a;
    public CharSequence b;
    public CharSequence c;
    public Uri m;
}
