package app.download;

import android.webkit.CookieManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.functions.Function1;

import stream.layarrumah.app.MainActivity;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerHolder;

/**
 * Kind 1: runs a playback event on the activity's controller, or keeps it in pendingCallbacks
 * until the controller connects. Kind 2: the controller future is done; the controller is kept,
 * the kept events run and the state loop (mainListener) starts. Kind 3: POSTs a progress body
 * to its url; failures are ignored.
 */
public final class PlaybackEventTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public PlaybackEventTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                MainActivity activity = (MainActivity) target;
                Function1 event = (Function1) payload;
                MediaController controller = activity.playbackController;
                if (controller == null) {
                    activity.pendingCallbacks.add(event);
                } else {
                    event.invoke(controller);
                }
                return;
            }
            case 2: {
                MainActivity activity = (MainActivity) payload;
                MediaController controller = ((MediaControllerHolder) target).get();
                activity.playbackController = controller;
                for (Object event : activity.pendingCallbacks) {
                    ((Function1) event).invoke(controller);
                }
                activity.pendingCallbacks.clear();
                activity.mainHandler.post(activity.mainListener);
                return;
            }
            default:
                try {
                    String url = ServerManager.resolveAssetUrl((String) target);
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    String cookie = CookieManager.getInstance().getCookie(url);
                    if (cookie != null) {
                        connection.setRequestProperty("Cookie", cookie);
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(((String) payload).getBytes(StandardCharsets.UTF_8));
                    }
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception ignored) {
                    // Progress is saved again on the next tick.
                }
        }
    }
}
