package androidx.media3.common;

import android.net.Uri;

/** Stand-in for Media3's MediaMetadata: title a, artist b, album c, artwork m. */
public class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata(new Builder());
    public final CharSequence a;
    public final CharSequence b;
    public final CharSequence c;
    public final Uri m;

    public MediaMetadata(Builder builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.m = builder.m;
    }

    /** Stand-in for Media3's MediaMetadata.Builder: title a, artist b, album c, artwork m. */
    public static class Builder {
        public CharSequence a;
        public CharSequence b;
        public CharSequence c;
        public Uri m;
    }
}
