package androidx.media3.session;

import android.os.Bundle;

/** Stand-in for Media3's SessionCommand: a custom action and its extras. */
public final class SessionCommand {
    public final String a;
    public final Bundle b;

    public SessionCommand(String customAction, Bundle extras) {
        this.a = customAction;
        this.b = extras;
    }
}
