package cache;

import java.util.HashMap;

/** Stand-in for Media3's DefaultMediaSourceFactory delegate loader under readable names (same as X.t_2). */
public class TrackCache {
    public Object source;
    public Object items = new HashMap<>();
    public Object keys = new HashMap<>();
}
