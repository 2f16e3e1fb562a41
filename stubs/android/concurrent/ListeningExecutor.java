package concurrent;

import java.util.concurrent.Executor;

/** Stand-in for Guava's ListeningExecutorService: an executor whose tasks can be listened to. */
public interface ListeningExecutor extends Executor {
}
