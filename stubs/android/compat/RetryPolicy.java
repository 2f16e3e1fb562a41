package compat;

/** Stand-in for Media3's default MediaSession.Callback; the session only keeps it. */
public final class RetryPolicy {
    public final int kind;

    public RetryPolicy(int kind) {
        this.kind = kind;
    }
}
