package O;

/** Stand-in for Media3's MimeTypes: m normalises a MIME type. */
public final class S_2 {
    public static String m(String mimeType) {
        return mimeType == null ? null : mimeType.trim().toLowerCase(java.util.Locale.ROOT);
    }
}
