package androidx.media3.session;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * Stand-in for Media3's MediaControllerHolder, the future of a MediaController: done once the
 * controller is set and connected; then its listeners run on their executors.
 */
public final class MediaControllerHolder {
    public final Looper looper;
    private final ArrayList<Object[]> listeners = new ArrayList<>();
    private MediaController controller;
    private boolean connected;
    private boolean done;

    public MediaControllerHolder(Looper looper) {
        this.looper = looper;
    }

    public void a(Runnable listener, Executor executor) {
        if (done) {
            executor.execute(listener);
        } else {
            listeners.add(new Object[]{listener, executor});
        }
    }

    /** The controller, once done; else null. */
    public MediaController get() {
        return done ? controller : null;
    }

    MediaController peek() {
        return controller;
    }

    public void setController(MediaController controller) {
        this.controller = controller;
        complete();
    }

    void onAccepted() {
        connected = true;
        complete();
    }

    private void complete() {
        if (done || controller == null || !connected) {
            return;
        }
        done = true;
        for (Object[] entry : listeners) {
            ((Executor) entry[1]).execute((Runnable) entry[0]);
        }
        listeners.clear();
    }
}
