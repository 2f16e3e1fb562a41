package a1;

import java.io.Serializable;

/** Stand-in for a holder whose b takes (int, Serializable) (only named by a dead TaskRunnable branch). */
public class a_2 {
    public Target b;

    /** Stand-in for its target type. */
    public interface Target {
        void g(int code, Serializable value);
    }
}
