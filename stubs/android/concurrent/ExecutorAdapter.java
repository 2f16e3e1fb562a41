package concurrent;

import java.util.concurrent.ExecutorService;

/** Stand-in for Guava's listening decorator of a plain ExecutorService. */
public final class ExecutorAdapter implements ListeningExecutor {
    public final ExecutorService delegate;

    public ExecutorAdapter(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        delegate.execute(command);
    }
}
