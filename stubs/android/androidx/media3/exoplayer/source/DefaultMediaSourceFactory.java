package androidx.media3.exoplayer.source;

import android.content.Context;

import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

import java.util.HashMap;

/**
 * Stand-in for Media3's DefaultMediaSourceFactory (values only stored): the data-source factory
 * and the delegate loader, as dataSource and cache for the music service and as b and a for the
 * video player.
 */
public class DefaultMediaSourceFactory {
    public final Context context;
    public Object dataSource;
    public final DelegateFactoryLoader cache = new DelegateFactoryLoader();
    public Object b;
    public final DelegateFactoryLoader a = new DelegateFactoryLoader();
    public DefaultLoadErrorHandlingPolicy loadErrorPolicy;

    public DefaultMediaSourceFactory(Context context) {
        this.context = context;
    }

    public DefaultMediaSourceFactory g(DefaultLoadErrorHandlingPolicy policy) {
        loadErrorPolicy = policy;
        return this;
    }

    /**
     * Stand-in for Media3's DefaultMediaSourceFactory delegate loader: the data-source factory and
     * its two caches, as source, items and keys for the music service and as e, c and d for the
     * video player.
     */
    public static class DelegateFactoryLoader {
        public Object source;
        public Object items = new HashMap<>();
        public Object keys = new HashMap<>();
        public Object e;
        public Object c = new HashMap<>();
        public Object d = new HashMap<>();
    }
}
