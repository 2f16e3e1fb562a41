package X;

import java.util.HashMap;

/** Stand-in for Media3's DefaultMediaSourceFactory delegate loader: e the data-source factory, c and d its caches. */
public class t_2 {
    public Object e;
    public Object c = new HashMap<>();
    public Object d = new HashMap<>();
}
