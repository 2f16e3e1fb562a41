package R;

/** Stand-in for Media3's ListenerSet.Event (only named by a dead TaskRunnable branch). */
public interface m_2 {
    void a(Object listener);
}
