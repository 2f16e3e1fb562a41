/*
 * Holds a back-press handler's enabled flag, its listener list, and the owner and kind that
 * handleOnBackPressed dispatches on.
 */
package app.download;

import android.app.Activity;

import java.util.concurrent.CopyOnWriteArrayList;

import stream.layarrumah.app.MainActivity;
import androidx.activity.ComponentActivity;

public final class StateHolder {
    public androidx.activity.u_2 callback;
    public int kind;
    public Object owner;
    public boolean enabled;
    public final CopyOnWriteArrayList listeners;

    public StateHolder(boolean z) {
        this.enabled = z;
        this.listeners = new CopyOnWriteArrayList();
    }

    /**
     * The activity constructor starts enabled with the given kind, while the host constructor
     * below starts disabled with kind 2.
     */
    public StateHolder(ComponentActivity activityBase, int i) {
        this(true);
        this.kind = i;
        this.owner = activityBase;
    }

    public StateHolder(androidx.fragment.app.n_2 host) {
        this(false);
        this.kind = 2;
        this.owner = host;
    }

    /**
     * kind 0 (MainActivity): a full-screen page video is closed first; otherwise the page gets
     * "kembali" and BackPressCallback acts on its answer. kind 1 (the player screen) finishes it.
     */
    public final void handleOnBackPressed() {
        if (kind == 0) {
            MainActivity activity = (MainActivity) owner;
            if (activity.customView != null) {
                new WebChromeHandler(activity).onHideCustomView();
                return;
            }
            activity.web.evaluateJavascript("window.LayarNativeEvent&&LayarNativeEvent(\"kembali\",null)", activity.backPressCallback);
            return;
        }
        ((Activity) owner).finish();
    }
}
