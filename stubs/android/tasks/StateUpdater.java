package tasks;

import concurrent.ListeningExecutor;

import source.RegexMatch;

/** Stand-in for Media3's DataSourceBitmapLoader: an executor and a data source; the session only keeps it. */
public final class StateUpdater {
    public final ListeningExecutor executor;
    public final RegexMatch dataSource;

    public StateUpdater(ListeningExecutor executor, RegexMatch dataSource) {
        this.executor = executor;
        this.dataSource = dataSource;
    }
}
