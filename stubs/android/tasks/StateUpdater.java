package tasks;

import com.google.common.util.concurrent.ListeningExecutorService;

import source.RegexMatch;

/** Stand-in for Media3's DataSourceBitmapLoader: an executor and a data source; the session only keeps it. */
public final class StateUpdater {
    public final ListeningExecutorService executor;
    public final RegexMatch dataSource;

    public StateUpdater(ListeningExecutorService executor, RegexMatch dataSource) {
        this.executor = executor;
        this.dataSource = dataSource;
    }
}
