package W;

/** Stand-in for Media3's PlayerId (only named by a dead PlayerTask branch): b holds the log session id. */
public class l_2 {
    public C.d_2 b;
}
