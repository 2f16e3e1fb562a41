package androidx.media3.exoplayer.upstream;

/** Stand-in for Media3's DefaultLoadErrorHandlingPolicy (minimum retry count only stored). */
public class DefaultLoadErrorHandlingPolicy {
    public final int minimumLoadableRetryCount;

    public DefaultLoadErrorHandlingPolicy(int minimumLoadableRetryCount) {
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }
}
