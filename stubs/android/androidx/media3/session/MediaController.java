package androidx.media3.session;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

/**
 * Stand-in for Media3's MediaController: connects to the session of the token's service through
 * its impl (c) and forwards the player calls to the session's player.
 */
public class MediaController {
    /** The window that R().m(...) fills in. */
    public final Window a = new Window();
    public final MediaControllerImplBase c;
    private final Listener listener;
    private final Looper looper;
    private boolean released;

    public MediaController(Context context, SessionToken token, Bundle connectionHints, Listener listener, Looper applicationLooper,
            MediaControllerHolder holder, Y0.U_2 bitmapLoader) {
        this.listener = listener;
        this.looper = applicationLooper;
        this.c = new MediaControllerImplBase(context, token, this, holder);
    }

    /** Releases the controller of a future. */
    public static void releaseFuture(MediaControllerHolder holder) {
        MediaController controller = holder.peek();
        if (controller != null) {
            controller.release();
        }
    }

    /** Checks that the call comes on the application thread. */
    public void Y0() {
        if (Looper.myLooper() != looper) {
            throw new IllegalStateException("MediaController method is called from a wrong thread.");
        }
    }

    private Player p() {
        return c.player();
    }

    public int R0() { return p().R0(); }
    public Timeline R() { return new Timeline(p()); }
    public boolean N() { return p().N(); }
    public int e() { return p().e(); }
    public long P() { return p().P(); }
    public long G0() { return p().G0(); }
    public MediaItem P0() { return p().P0(); }
    public int I0() { return p().I0(); }
    public void f() { p().f(); }
    public void p0(int index, MediaItem item) { p().p0(index, item); }
    public void f0(long positionMs) { p().f0(positionMs); }

    /** play; the session prepares an idle player and rewinds an ended one first. */
    public void A0() {
        Player player = p();
        if (player.e() == 1) {
            player.f();
        } else if (player.e() == 4) {
            player.C0();
        }
        player.A0();
    }

    public void m(boolean playWhenReady) { p().m(playWhenReady); }
    public void stop() { p().stop(); }
    public void j0(int fromIndex, int toIndex) { p().j0(fromIndex, toIndex); }
    public void w0(float volume) { p().w0(volume); }

    public boolean isPlaying() {
        return p().h0();
    }

    public int getPlaybackState() {
        return e();
    }

    /** A custom command the session sent. */
    public void onCustomCommand(String action, Bundle args) {
        listener.onCustomCommand(this, action, args);
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        c.release();
        listener.onDisconnected(this);
    }

    /** Stand-in for MediaController.Listener. */
    public interface Listener {
        void onDisconnected(MediaController controller);

        void onCustomCommand(MediaController controller, String action, Bundle args);
    }

    /** The playlist as a timeline: m(i, window, 0) puts item i in window.c. */
    public static final class Timeline {
        private final Player player;

        Timeline(Player player) {
            this.player = player;
        }

        public Window m(int index, Window window, long defaultPositionProjectionUs) {
            window.c = player.getItem(index);
            return window;
        }
    }

    public static final class Window {
        public MediaItem c;
    }
}
