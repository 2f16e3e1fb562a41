package Y;

/** Stand-in for a Media3 pair entry (only named by a dead TaskRunnable branch). */
public class m_2 {
    public Object a;
    public Object b;
}
