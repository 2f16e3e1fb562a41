package i0;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Media3's TrackSelectionParameters.Builder: l(type, disabled) is the one setting kept. */
public class j_2 {
    private final Set<Integer> disabledTypes;

    public j_2(k_2 parameters) {
        this.disabledTypes = new HashSet<>(parameters.disabledTypes);
    }

    public void d(int trackType) {
    }

    public void g(int trackType) {
    }

    public void l(int trackType, boolean disabled) {
        if (disabled) {
            disabledTypes.add(trackType);
        } else {
            disabledTypes.remove(trackType);
        }
    }

    public void i() {
    }

    public k_2 b() {
        return new k_2(disabledTypes);
    }
}
