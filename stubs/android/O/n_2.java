package O;

import java.util.BitSet;

/** Stand-in for Media3's FlagSet.Builder: b adds all of a set, a adds one flag, d builds. */
public class n_2 {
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
