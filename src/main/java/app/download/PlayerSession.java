/*
 * Process-wide static holder for the current player, its media metadata, the hosting activity and
 * the JS event bridge, read and written by every player class. The main-looper handler runs the
 * ticker. The single-thread executor sends progress saves one at a time in submission order.
 * Helpers build position JSON, rebuild the state snapshot, change subtitle style and save
 * progress. release clears the player session so the next one starts fresh.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import stream.layarrumah.app.PemutarVideoActivity;

import androidx.media3.exoplayer.ExoPlayerImpl;

public final class PlayerSession {
    public static ExoPlayerImpl player;
    public static MediaInfo mediaInfo;
    public static String lastError;
    public static VideoEventBridge jsBridge;
    public static PemutarVideoActivity activity;
    public static String url;
    public static boolean started;
    /**
     * The field is volatile so that a snapshot written on one thread is seen by readers on other
     * threads. It holds "{}" when no player or url is set.
     */
    public static volatile String stateJson = "{}";
    public static long lastSaveTime;
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Starts as "?", which is neither null nor a track id; V overwrites it at the first play.
     */
    public static String selectedTrack = "?";
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final PlaybackTicker ticker = new PlaybackTicker(0);
    public static final PlayerListener listener = new PlayerListener();

    /**
     * Reads the "sebelum" flag from the meta JSON. It returns false when there is no media, when
     * the key is missing, or when the meta cannot be parsed.
     */
    public static boolean isBeforeEnabled() {
        MediaInfo media = mediaInfo;
        if (media != null) {
            String meta = media.meta;
            try {
                return new JSONObject(meta).optBoolean("sebelum");
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Events are dropped silently while no bridge is attached.
     */
    public static void emit(String event, JSONObject data) {
        VideoEventBridge bridge = jsBridge;
        if (bridge != null) {
            bridge.send(event, data);
        }
    }

    public static void release() {
        // The ticker is removed first so that it is not run again for the player being released.
        handler.removeCallbacks(ticker);
        ExoPlayerImpl current = player;
        if (current != null) {
            current.G(listener);
            current.a();
        }
        player = null;
        mediaInfo = null;
        lastError = null;
        started = false;
        stateJson = "{}";
    }

    public static void updateState() {
        try {
            ExoPlayerImpl current = player;
            String currentUrl = url;
            String state = "{}";
            // A snapshot is built only when both a player and a url exist. It holds t and d, plus
            // url, main, state and meta; unparsable meta becomes an empty object.
            if (current != null && currentUrl != null) {
                JSONObject object = buildPositionJson().put("url", currentUrl).put("main", current.N())
                        .put("state", current.e());
                JSONObject meta;
                try {
                    MediaInfo media = mediaInfo;
                    meta = new JSONObject(media != null ? media.meta : "{}");
                } catch (Exception e) {
                    meta = new JSONObject();
                }
                state = object.put("meta", meta).toString();
            }
            stateJson = state;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void updateSubtitleStyle(String size, String background) {
        try {
            MediaInfo media = mediaInfo;
            if (media == null) {
                return;
            }
            String newSize;
            // A null argument keeps the current value, so the caller can change only the size or
            // only the background. MediaInfo is rebuilt with every other field copied.
            if (size == null) {
                newSize = media.subtitleSize;
            } else {
                newSize = size;
            }
            String newBackground;
            if (background == null) {
                newBackground = media.subtitleBackground;
            } else {
                newBackground = background;
            }
            mediaInfo = new MediaInfo(media.title, media.subtitle, media.message, media.nextTitle, media.quality,
                    media.hasQualityOption, media.positionSeconds, media.subtitles, media.progressUrl, media.token, media.meta,
                    media.introStart, media.introEnd, newSize, newBackground, media.creditsStart);
            PemutarVideoActivity current = activity;
            if (current != null) {
                current.refreshPlayerUi();
            }
            JSONObject object = new JSONObject().put("ukuran", newSize).put("latar", newBackground);
            emit("gayaSub", object);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static JSONObject buildPositionJson() {
        try {
            ExoPlayerImpl current = player;
            if (current == null) {
                return new JSONObject();
            }
            // Times are converted from milliseconds to seconds, so 90500 becomes 90.5. A duration
            // of zero or less is sent as JSON null.
            long duration = current.P();
            return new JSONObject().put("t", current.G0() / 1000.0)
                    .put("d", duration > 0L ? Double.valueOf(duration / 1000.0) : JSONObject.NULL);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void saveProgress() {
        try {
            MediaInfo media = mediaInfo;
            // Saving requires media, a player, a non-empty progressUrl and a positive position;
            // otherwise nothing is sent.
            if (media != null) {
                ExoPlayerImpl current = player;
                if (current != null) {
                    String progressUrl = media.progressUrl;
                    if (progressUrl.length() != 0) {
                        double position = current.G0() / 1000.0;
                        long duration = current.P();
                        if (!(position <= 0.0)) {
                            // lastSaveTime is set before the upload is queued; the ticker's
                            // 15-second check reads it.
                            lastSaveTime = System.currentTimeMillis();
                            JSONObject object = new JSONObject().put("posisi", position)
                                    .put("durasi", duration > 0L ? Double.valueOf(duration / 1000.0) : JSONObject.NULL);
                            String token = media.token;
                            Object tokenValue = token;
                            // An empty token is sent as JSON null rather than as an empty string.
                            if (token.length() == 0) {
                                tokenValue = null;
                            }
                            String body = object.put("token", tokenValue == null ? JSONObject.NULL : tokenValue).toString();
                            PlaybackEventTask task = new PlaybackEventTask(progressUrl, body, 3);
                            executor.execute(task);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
