package W;

import android.media.metrics.LogSessionId;

/** Stand-in for Media3's PlayerId helper (only named by a dead PlayerTask branch): u tells if a session id is unset. */
public final class j_2 {
    public static boolean u(LogSessionId sessionId) {
        return LogSessionId.LOG_SESSION_ID_NONE.equals(sessionId);
    }
}
