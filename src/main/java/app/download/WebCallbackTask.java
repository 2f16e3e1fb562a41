/*
 * Each instance runs once on the handler it is posted to. Kind 0 is what DownloadProgressListener
 * posts; every other kind reads the payload's id, adds it to activity.observers and requeues
 * secondaryListener on mainHandler.
 */
package app.download;

import android.os.Handler;
import android.webkit.WebView;

import org.json.JSONObject;

import stream.layarrumah.app.MainActivity;

// Tugas kecil untuk thread utama MainActivity: mengirim progres unduhan ke
// WebView, atau mencatat id unduhan lalu menjadwalkan ulang pemeriksaan progres.
public final class WebCallbackTask implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final JSONObject payload;

    public WebCallbackTask(MainActivity activity, JSONObject payload, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        final MainActivity activity = this.activity;
        final JSONObject payload = this.payload;

        switch (this.kind) {
            case 0:
                WebView webView = activity.web;
                if (webView != null) {
                    // The window.LayarNativeUnduh&& guard makes the script do nothing if the page
                    // has not defined the function; the payload's toString supplies the JSON
                    // literal argument.
                    webView.evaluateJavascript("window.LayarNativeUnduh&&LayarNativeUnduh(" + payload + ")", null);
                    return;
                } else {
                    // A null web reference throws UninitializedPropertyAccessException rather than
                    // dropping the progress silently.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("web");
                    throw null;
                }
            default:
                String idString = payload.optString("id");
                // A missing or empty id does nothing.
                if (idString.length() != 0) {
                    activity.observers.add(idString);
                    final Handler handler = activity.mainHandler;
                    final ProgressTask progressTask = activity.secondaryListener;
                    // Removing before posting leaves a single queued run of this runnable on the
                    // handler, so several ids in a row trigger one check.
                    handler.removeCallbacks(progressTask);
                    handler.post(progressTask);
                }
        }
    }
}
