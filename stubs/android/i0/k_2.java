package i0;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Media3's TrackSelectionParameters: only the disabled track types and the chosen text track's id are kept. */
public class k_2 {
    public final Set<Integer> disabledTypes;
    public final String textTrack;

    public k_2(Set<Integer> disabledTypes, String textTrack) {
        this.disabledTypes = disabledTypes;
        this.textTrack = textTrack;
    }

    public k_2(Set<Integer> disabledTypes) {
        this(disabledTypes, null);
    }

    public k_2() {
        this(new HashSet<>());
    }
}
