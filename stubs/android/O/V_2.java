package O;

/** Stand-in for Media3's PlaybackException: g is the error code, b() its name. */
public class V_2 extends Exception {
    public final int g;

    public V_2(String message, Throwable cause, int code) {
        super(message, cause);
        this.g = code;
    }

    public String b() {
        return getMessage();
    }
}
