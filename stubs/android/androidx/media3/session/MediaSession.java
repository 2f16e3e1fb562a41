package androidx.media3.session;

import android.content.Context;
import android.os.Bundle;

import com.google.common.collect.ImmutableList;

import compat.RetryPolicy;

import androidx.media3.common.Player;

import source.RegexMatch;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for Media3's MediaSession: keeps the player, registers itself in {@link #sessions}
 * under impl.id, is handed to controllers by its service's binder, and sends them custom
 * commands; releasing impl disconnects them.
 */
public class MediaSession {
    public static final Object lock = new Object();
    public static final HashMap<String, MediaSession> sessions = new HashMap<>();

    public final Context context;
    public final Impl impl = new Impl();
    private final Player player;
    private final ArrayList<MediaController> controllers = new ArrayList<>();

    public MediaSession(Context context, Player player, ImmutableList customLayout,
            ImmutableList mediaButtonPreferences, ImmutableList commandButtons, RetryPolicy callback,
            Bundle tokenExtras, Bundle sessionExtras, RegexMatch bitmapLoader) {
        this.context = context;
        this.player = player;
        synchronized (lock) {
            sessions.put(impl.id, this);
        }
    }

    public Player getPlayer() {
        return player;
    }

    /** The registered session whose service is the given one, or null. */
    public static MediaSession forService(Context service) {
        synchronized (lock) {
            for (MediaSession session : sessions.values()) {
                if (session.context == service) {
                    return session;
                }
            }
        }
        return null;
    }

    public void connect(MediaController controller) {
        controllers.add(controller);
    }

    public void disconnect(MediaController controller) {
        controllers.remove(controller);
    }

    /** Sends a custom command (a session action such as "lr.berikut") to every connected controller. */
    public void broadcastCustomCommand(String action, Bundle args) {
        for (MediaController controller : new ArrayList<>(controllers)) {
            controller.onCustomCommand(action, args);
        }
    }

    public final class Impl {
        public final String id = "";

        public void release() {
            for (MediaController controller : new ArrayList<>(controllers)) {
                controller.release();
            }
        }
    }

    /** What the service's onBind returns: hands the session to the controller that bound it. */
    public static final class Binder extends android.os.Binder {
        public final MediaSession session;

        public Binder(MediaSession session) {
            this.session = session;
        }
    }
}
