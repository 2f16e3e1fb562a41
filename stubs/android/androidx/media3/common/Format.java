package androidx.media3.common;

/** Stand-in for Media3's Format: a is the track id. */
public class Format {
    public final String a;

    public Format(String id) {
        this.a = id;
    }
}
