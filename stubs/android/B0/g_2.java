package B0;

import result.ResultCallback;

/** Stand-in for a merged no-op result lambda (the notification permission answer is not used). */
public final class g_2 implements ResultCallback {
    public g_2(int kind) {
    }

    @Override
    public void b(Object result) {
    }
}
