/*
 * A Runnable that reschedules itself on the activity's mainHandler to push periodic updates to the
 * page. Mode 0 sends a timeupdate while the controller is playing and ready, saves state, and
 * repeats every 250 ms for as long as a playbackController exists. Any other mode polls
 * DownloadCache for each id in the activity's observers set and passes a progress object to
 * LayarNativeUnduh. It drops finished or failed ids and repeats every 800 ms only while some id is
 * still 'jalan'.
 */
package app.download;

import android.webkit.WebView;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import androidx.media3.session.MediaController;
import stream.layarrumah.app.MainActivity;

public final class ProgressTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public ProgressTask(MainActivity mainActivity, int i) {
        this.mode = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            switch (this.mode) {
                case 0:
                    MainActivity mainActivity = this.activity;
                    MediaController playbackController = mainActivity.playbackController;
                    if (playbackController != null) {
                        // Playback state 3 is Player.STATE_READY, so timeupdate is sent only while
                        // the media is actually playing, not while it is buffering or paused.
                        if (playbackController.isPlaying() && playbackController.getPlaybackState() == 3) {
                            mainActivity.dispatchNativeEvent("timeupdate", mainActivity.buildPlaybackState());
                        }
                        // saveState runs on every tick, even while paused; only the event is
                        // gated.
                        mainActivity.saveState();
                        mainActivity.mainHandler.postDelayed(this, 250L);
                        return;
                    }
                    return;
                default:
                    MainActivity mainActivity2 = this.activity;
                    Set<String> set = mainActivity2.observers;
                    boolean z = false;
                    // Iterates over a copy because ids are removed from the set inside the loop.
                    for (String str2 : (List<String>) CollectionsKt.toList(set)) {
                        JSONObject status = DownloadCache.getStatus(mainActivity2, str2);
                        JSONObject put = new JSONObject().put("id", str2).put("persen", status.optInt("persen")).put("ukuran", status.optLong("ukuran")).put("total", status.optLong("total"));
                        String optString = status.optString("status");
                        if ("jalan".equals(optString)) {
                            put.put("selesai", false).put("menunggu", status.optBoolean("menunggu")).put("galat", JSONObject.NULL);
                            z = true;
                        } else if ("selesai".equals(optString)) {
                            set.remove(str2);
                            put.put("selesai", true).put("galat", JSONObject.NULL);
                        } else {
                            set.remove(str2);
                            // Any status other than 'jalan' or 'selesai' is reported as a failure,
                            // with galat defaulting to 'dibatalkan' when it is missing.
                            put.put("selesai", true).put("galat", status.optString("galat", "dibatalkan")).put("sisa", status.optBoolean("sisa"));
                        }
                        WebView webView = mainActivity2.web;
                        webView.evaluateJavascript("window.LayarNativeUnduh&&LayarNativeUnduh(" + put + ")", null);
                    }
                    // z stays false when no id is still running, so the loop ends until something
                    // posts it again.
                    if (z) {
                        mainActivity2.mainHandler.postDelayed(this, 800L);
                        return;
                    }
                    return;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Lets checked exceptions from the JSON and status calls escape run() unchanged
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
