package X0;

import android.os.Bundle;

/** Stand-in for Media3's SessionResult: a result code and its extras as a Bundle. */
public final class A1 {
    public final int a;

    public A1(int resultCode) {
        this.a = resultCode;
    }

    public Bundle b() {
        Bundle bundle = new Bundle();
        bundle.putInt("result", a);
        return bundle;
    }
}
