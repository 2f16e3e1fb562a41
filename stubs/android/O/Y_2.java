package O;

import java.util.BitSet;

/** Stand-in for Media3's Player.Commands: a holds the available command codes; b is the empty set. */
public class Y_2 {
    public static final Y_2 b = new Y_2(new BitSet());
    public final BitSet a;

    public Y_2(BitSet flags) {
        this.a = flags;
    }
}
