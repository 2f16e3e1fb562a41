package V;

/** Stand-in for a Media3 internal whose h.h.a(int, f0.C_2, int) is called (only named by a dead TaskRunnable branch). */
public class c0_2 {
    public Inner h;

    /** Stand-in for the first nested holder. */
    public static class Inner {
        public Target h;
    }

    /** Stand-in for the target of a(...). */
    public interface Target {
        void a(int first, f0.C_2 second, int third);
    }
}
