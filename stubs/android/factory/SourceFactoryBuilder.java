package factory;

import android.content.Context;

/** Stand-in for Media3's DefaultMediaSourceFactory under readable names (values only stored). */
public class SourceFactoryBuilder {
    public final Context context;
    public Object dataSource;
    public final cache.TrackCache cache = new cache.TrackCache();

    public SourceFactoryBuilder(Context context) {
        this.context = context;
    }
}
