package androidx.media3.session;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

/**
 * Stand-in for Media3's MediaControllerImpl: binds the session service named by the token; the
 * service's binder hands over its session, whose player the controller then drives.
 */
public final class MediaControllerImplBase implements ServiceConnection {
    private final Context context;
    private final MediaController controller;
    private final MediaControllerHolder holder;
    private MediaSession session;
    private boolean released;

    MediaControllerImplBase(Context context, SessionToken token, MediaController controller, MediaControllerHolder holder) {
        this.context = context;
        this.controller = controller;
        this.holder = holder;
        context.bindService(new Intent().setComponent(token.a.component), this, Context.BIND_AUTO_CREATE);
    }

    /** Whether it is connected to the session. */
    public boolean N0() {
        return session != null;
    }

    /** setMediaItem: the playlist becomes this one item, from position 0. */
    public void U0(MediaItem item) {
        session.getPlayer().V(item, 0);
    }

    /** addMediaItem: appends the item. */
    public void S0(MediaItem item) {
        session.getPlayer().addItem(item);
    }

    Player player() {
        return session.getPlayer();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // A null binding (no session) never connects, as on Android.
        if (released || binder == null) {
            return;
        }
        session = ((MediaSession.Binder) binder).session;
        session.connect(controller);
        holder.onAccepted();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        controller.release();
    }

    void release() {
        released = true;
        if (session != null) {
            session.disconnect(controller);
            session = null;
        }
        context.unbindService(this);
    }
}
