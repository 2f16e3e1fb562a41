package X0;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerHolder;

/** Stand-in for Media3's task that hands a new MediaController to its future (kind 0). */
public final class t_2 implements Runnable {
    public final MediaControllerHolder holder;
    public final MediaController controller;
    public final int kind;

    public t_2(MediaControllerHolder holder, MediaController controller, int kind) {
        this.holder = holder;
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void run() {
        holder.setController(controller);
    }
}
