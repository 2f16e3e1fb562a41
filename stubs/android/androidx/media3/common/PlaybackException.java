package androidx.media3.common;

/** Stand-in for Media3's PlaybackException: g is the error code, b() its name. */
public class PlaybackException extends Exception {
    public final int g;

    public PlaybackException(String message, Throwable cause, int code) {
        super(message, cause);
        this.g = code;
    }

    public String b() {
        return getMessage();
    }
}
