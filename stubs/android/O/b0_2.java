package O;

/** Stand-in for Media3's Player.PositionInfo. */
public class b0_2 {
    public final int index;
    public final long positionMs;

    public b0_2(int index, long positionMs) {
        this.index = index;
        this.positionMs = positionMs;
    }
}
