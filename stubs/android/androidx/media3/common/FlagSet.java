package androidx.media3.common;

import java.util.BitSet;

/** Stand-in for Media3's FlagSet. */
public final class FlagSet {
    /** Stand-in for Media3's FlagSet.Builder: b adds all of a set, a adds one flag, d builds. */
    public static class Builder {
        private final BitSet flags = new BitSet();

        public void b(BitSet other) {
            flags.or(other);
        }

        public void a(int flag) {
            flags.set(flag);
        }

        public BitSet d() {
            return (BitSet) flags.clone();
        }
    }
}
