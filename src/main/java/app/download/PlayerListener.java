/*
 * Translates Media3 player callbacks into named events sent through PlayerSession.emit and keeps
 * the static PlayerSession fields in step. Starting to play sets started, records the selected
 * text track, clears lastError and restarts the 500 ms ticker. Stopping removes the ticker. State
 * and error callbacks refresh the stored state JSON or the activity UI. Track changes report a
 * newly selected text track only after playback has first started. Checked exceptions from JSON
 * building are rethrown unchanged through rethrow.
 */
package app.download;

import androidx.media3.common.Tracks;

import android.os.Handler;

import java.util.Iterator;
import java.util.Objects;

import com.google.common.collect.ImmutableList;

import org.json.JSONObject;

import stream.layarrumah.app.PemutarVideoActivity;

import androidx.media3.common.Player;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;

import androidx.media3.exoplayer.ExoPlayerImpl;

public final class PlayerListener implements Player.Listener {
    @Override
    public final void M(Tracks tracks) {
        try {
            // Track changes before the first play are ignored; V records the initial selection
            // itself.
            if (PlayerSession.started) {
                ImmutableList groups = tracks.a;
                if (!groups.isEmpty()) {
                    // Hanya lanjut bila ada grup trek teks (subtitle)
                    Iterator iterator = groups.iterator();
                    // This returns early when no group has b.c equal to 3, so media without text
                    // tracks never emits "sub".
                    do {
                        if (!iterator.hasNext()) {
                            return;
                        }
                    } while (((Tracks.Group) iterator.next()).b.c != 3);
                    Iterator iterator1 = groups.iterator();
                    Tracks.Group selected = null;
                    while (iterator1.hasNext()) {
                        Tracks.Group group = (Tracks.Group) iterator1.next();
                        // Only the first text group for which b() is true is used.
                        if (group.b.c == 3 && group.b()) {
                            selected = group;
                            break;
                        }
                    }
                    String trackId = null;
                    if (selected != null) {
                        // The id comes from the group's first format. It stays null when no group
                        // qualifies and is then sent as JSON null.
                        Format format = selected.a(0);
                        if (format != null) {
                            trackId = format.a;
                        }
                    }
                    // An event is emitted only on a change, so repeated callbacks with the same
                    // selection send nothing.
                    if (!Objects.equals(trackId, PlayerSession.selectedTrack)) {
                        PlayerSession.selectedTrack = trackId;
                        JSONObject object = new JSONObject().put("n", trackId == null ? JSONObject.NULL : trackId);
                        PlayerSession.emit("sub", object);
                    }
                    return;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final void O(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Only discontinuities with reason 1 emit "seeked".
        if (reason == 1) {
            PlayerSession.emit("seeked", PlayerSession.buildPositionJson());
        }
    }

    @Override
    public final void P(int reason, boolean playWhenReady) {
        // The event follows playWhenReady alone; the reason is ignored.
        PlayerSession.emit(playWhenReady ? "play" : "pause", PlayerSession.buildPositionJson());
    }

    @Override
    public final void V(boolean isPlaying) {
        if (isPlaying) {
            // On the first play of a session, the current text track is captured so that M does
            // not report it as a change. release resets started.
            if (!PlayerSession.started) {
                PlayerSession.started = true;
                ExoPlayerImpl player = PlayerSession.player;
                String trackId = null;
                if (player != null) {
                    Tracks tracks = player.Y();
                    if (tracks != null) {
                        Iterable groups = tracks.a;
                        if (groups != null) {
                            Tracks.Group selected = null;
                            for (Object o : groups) {
                                Tracks.Group group = (Tracks.Group) o;
                                if (group.b.c == 3 && group.b()) {
                                    selected = group;
                                    break;
                                }
                            }
                            Format format;
                            if (selected != null && (format = selected.a(0)) != null) {
                                trackId = format.a;
                            }
                        }
                    }
                }
                PlayerSession.selectedTrack = trackId;
            }
            PlayerSession.lastError = null;
            PlayerSession.emit("playing", PlayerSession.buildPositionJson());
            Handler handler = PlayerSession.handler;
            PlaybackTicker ticker = PlayerSession.ticker;
            // Removing the ticker before posting it keeps repeated playing callbacks from starting
            // two ticker chains.
            handler.removeCallbacks(ticker);
            handler.post(ticker);
        } else {
            PlayerSession.handler.removeCallbacks(PlayerSession.ticker);
        }
        PemutarVideoActivity activity = PlayerSession.activity;
        if (activity != null) {
            activity.refreshPlayerUi();
        }
    }

    @Override
    public final void h(int state) {
        // State 2 emits "waiting" only after playback has started. State 3 emits "canplay" or,
        // before the first play, "siap". State 4 emits "ended" and saves progress locally when no
        // bridge is set.
        if (state == 2) {
            if (PlayerSession.started) {
                PlayerSession.emit("waiting", PlayerSession.buildPositionJson());
            }
        } else if (state == 3) {
            PlayerSession.emit(PlayerSession.started ? "canplay" : "siap", PlayerSession.buildPositionJson());
        } else if (state == 4) {
            PlayerSession.emit("ended", PlayerSession.buildPositionJson());
            if (PlayerSession.jsBridge == null) {
                PlayerSession.saveProgress();
            }
        }
        // The state snapshot and UI are refreshed after every state callback, including states
        // with no event.
        PlayerSession.updateState();
        PemutarVideoActivity activity = PlayerSession.activity;
        if (activity != null) {
            activity.refreshPlayerUi();
        }
    }

    @Override
    public final void k(PlaybackException error) {
        try {
            // The error message is kept for the UI, and the event carries the error code as "kode"
            // and the message as "pesan".
            PlayerSession.lastError = error.b();
            JSONObject object = new JSONObject().put("kode", error.g).put("pesan", error.b());
            PlayerSession.emit("error", object);
            PemutarVideoActivity activity = PlayerSession.activity;
            if (activity != null) {
                activity.refreshPlayerUi();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * T is inferred as an unchecked type, so checked exceptions pass through without being
     * declared or wrapped. The return type lets callers write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
