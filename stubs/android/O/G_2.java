package O;

import android.net.Uri;

import java.util.List;

/** Stand-in for Media3's MediaItem.LocalConfiguration: the uri to play and its subtitle list (g). */
public class G_2 {
    public final Uri a;
    public final String b;
    public final D_2 c;
    public final List e;
    public final com.google.common.collect.ImmutableList g;

    public G_2(Uri uri, String mimeType, D_2 drm, Object ads, List streamKeys, String cacheKey, com.google.common.collect.ImmutableList subtitles, long imageDurationMs) {
        this.a = uri;
        this.b = mimeType;
        this.c = drm;
        this.e = streamKeys;
        this.g = subtitles;
    }
}
