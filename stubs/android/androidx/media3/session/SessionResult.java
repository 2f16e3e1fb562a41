package androidx.media3.session;

import android.os.Bundle;

/** Stand-in for Media3's SessionResult: a result code and its extras as a Bundle. */
public final class SessionResult {
    public final int a;

    public SessionResult(int resultCode) {
        this.a = resultCode;
    }

    public Bundle b() {
        Bundle bundle = new Bundle();
        bundle.putInt("result", a);
        return bundle;
    }
}
