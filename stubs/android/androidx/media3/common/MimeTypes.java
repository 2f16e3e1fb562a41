/*
 * Also trims, and unlike Media3 maps no aliases such as audio/mp3.
 */
package androidx.media3.common;

/** Stand-in for Media3's MimeTypes. */
public final class MimeTypes {
    public static String normalizeMimeType(String mimeType) {
        return mimeType == null ? null : mimeType.trim().toLowerCase(java.util.Locale.ROOT);
    }
}
