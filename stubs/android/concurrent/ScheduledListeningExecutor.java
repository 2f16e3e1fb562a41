package concurrent;

import java.util.concurrent.ScheduledExecutorService;

/** Stand-in for Guava's listening decorator of a ScheduledExecutorService; compile only. */
public final class ScheduledListeningExecutor implements ListeningExecutor {
    public final ScheduledExecutorService delegate;

    public ScheduledListeningExecutor(ScheduledExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
