package X0;

import android.os.Bundle;

/** Stand-in for Media3's SessionCommand: a custom action and its extras. */
public final class w1_2 {
    public final String a;
    public final Bundle b;

    public w1_2(String customAction, Bundle extras) {
        this.a = customAction;
        this.b = extras;
    }
}
