package androidx.media3.datasource;

import android.content.Context;

import com.google.common.util.concurrent.ListeningExecutorService;

import source.RegexMatch;

/**
 * Stand-in for Media3's DataSourceBitmapLoader: an executor and a data source, or a context (only
 * for legacy session tokens, never here); the session only keeps it.
 */
public final class DataSourceBitmapLoader {
    public final Context context;
    public final ListeningExecutorService executor;
    public final RegexMatch dataSource;

    public DataSourceBitmapLoader(ListeningExecutorService executor, RegexMatch dataSource) {
        this.context = null;
        this.executor = executor;
        this.dataSource = dataSource;
    }

    public DataSourceBitmapLoader(Context context) {
        this.context = context;
        this.executor = null;
        this.dataSource = null;
    }
}
