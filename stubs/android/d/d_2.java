package d;

import result.ResultCallback;

/** Stand-in for AndroidX ActivityResultRegistry's callback-and-contract holder (only compiled). */
public final class d_2 {
    public ResultCallback a;
}
