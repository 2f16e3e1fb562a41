package i0;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Media3's TrackSelectionParameters: only the disabled track types are kept. */
public class k_2 {
    public final Set<Integer> disabledTypes;

    public k_2(Set<Integer> disabledTypes) {
        this.disabledTypes = disabledTypes;
    }

    public k_2() {
        this(new HashSet<>());
    }
}
