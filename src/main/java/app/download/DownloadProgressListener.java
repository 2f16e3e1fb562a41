/*
 * Packs one download progress report into a JSON object with the keys id, persen, ukuran, selesai
 * and galat. It then posts a kind-0 WebCallbackTask on MainActivity's mainHandler, so the WebView
 * call runs on that handler's thread rather than the caller's.
 */
package app.download;

import org.json.JSONObject;

import stream.layarrumah.app.MainActivity;

// Meneruskan progres unduhan ke WebView lewat thread utama.
public final class DownloadProgressListener implements kotlin.Function {
    public final String id;
    public final MainActivity activity;

    public DownloadProgressListener(String id, MainActivity activity) {
        this.id = id;
        this.activity = activity;
    }

    public final void onProgress(Integer percent, Long bytes, Boolean finished, String error) {
        try {
            // Unboxing throws NullPointerException if percent, bytes or finished is null; the
            // catch rethrows it unchanged through sneakyThrow.
            final int progressPercentage = percent;
            final long totalBytes = bytes;
            final boolean completed = finished;
            // A null error becomes JSONObject.NULL, so the galat key is always present and
            // serializes as null.
            final JSONObject progress = new JSONObject().put("id", this.id).put("persen", progressPercentage).put("ukuran", totalBytes).put("selesai", completed).put("galat", error == null ? JSONObject.NULL : error);
            final MainActivity activity = this.activity;
            activity.mainHandler.post(new WebCallbackTask(activity, progress, 0));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Melempar ulang pengecualian apa adanya tanpa deklarasi throws.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
