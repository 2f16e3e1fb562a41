package S;

/** Stand-in for Media3's DefaultLoadErrorHandlingPolicy (minimum retry count only stored). */
public class m_2 {
    public final int minimumLoadableRetryCount;

    public m_2(int minimumLoadableRetryCount) {
        this.minimumLoadableRetryCount = minimumLoadableRetryCount;
    }
}
