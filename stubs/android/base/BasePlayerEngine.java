/*
 * Keeps a playlist and a simulated playback clock, moves through the player states with runnables
 * posted on one main-looper handler, takes each item's duration from its header when loading, and
 * lets the end-of-item runnable step to the next item or end playback.
 */
package base;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Tracks;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.FlagSet;
import androidx.media3.common.Format;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.common.collect.ImmutableList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Media3's ExoPlayer engine. It plays nothing aloud but keeps the player's state: a playlist, the current
 * index, playWhenReady, states 1 idle / 2 buffering / 3 ready / 4 ended, a position clock on the main looper's clock,
 * the volume, and a duration read from the media's header (WAV or MP4; else TIME_UNSET). Listeners are called on the
 * main looper: tracks, then the state (h), then isPlaying (V).
 */
public abstract class BasePlayerEngine implements Player {
    public static final long TIME_UNSET = -9223372036854775807L;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final ArrayList<MediaItem> items = new ArrayList<>();
    protected final CopyOnWriteArrayList<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    protected int index;
    protected int state = 1;
    protected boolean playWhenReady;
    protected boolean playing;
    protected long positionMs;
    protected long clockMs;
    protected long durationMs = TIME_UNSET;
    public float volume = 1f;
    protected i0.k_2 trackParameters = new i0.k_2();
    protected Tracks tracks = new Tracks(ImmutableList.of());
    private final Runnable loader = this::load;
    private final Runnable endOfItem = this::reachEnd;

    public boolean isPlaying() {
        return h0();
    }

    @Override public boolean N() { return playWhenReady; }
    @Override public int e() { return state; }
    @Override public long P() { return durationMs; }
    @Override public boolean h0() { return playing; }
    @Override public int I0() { return index; }
    @Override public int R0() { return items.size(); }
    @Override public MediaItem P0() { return index < items.size() ? items.get(index) : null; }
    @Override public Tracks Y() { return tracks; }
    @Override public Object e0() { return trackParameters; }
    @Override public void U(Player.Listener listener) { listeners.add(listener); }
    @Override public void G(Player.Listener listener) { listeners.remove(listener); }
    /**
     * The volume is stored exactly as given, whereas ExoPlayer constrains it to the range 0 to 1.
     */
    @Override public void w0(float volume) { this.volume = volume; }
    @Override public void A0() { m(true); }
    @Override public void f0(long positionMs) { Y0(5, positionMs); }
    @Override public void C0() { Y0(4, 0); }
    @Override public void T() { m0(); }

    @Override
    public long G0() {
        if (!playing) {
            return positionMs;
        }
        long position = positionMs + SystemClock.uptimeMillis() - clockMs;
        return durationMs == TIME_UNSET ? position : Math.min(position, durationMs);
    }

    @Override
    public void f() {
        if (state == 1) {
            startLoading();
        }
    }

    @Override
    public void m(boolean playWhenReady) {
        if (playWhenReady == this.playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        for (Player.Listener listener : listeners) {
            listener.P(1, playWhenReady);
        }
        updatePlaying();
    }

    @Override
    public boolean S0(int command) {
        switch (command) {
            case 6: return index > 0;
            case 7: return !items.isEmpty();
            case 8: case 9: return index + 1 < items.size();
            default: return true;
        }
    }

    @Override
    public Player.Commands H() {
        FlagSet.Builder builder = new FlagSet.Builder();
        for (int command = 1; command <= 35; command++) {
            if (S0(command)) {
                builder.a(command);
            }
        }
        return new Player.Commands(builder.d());
    }

    @Override
    public void V(MediaItem item, long startPositionMs) {
        items.clear();
        items.add(item);
        moveTo(0, startPositionMs);
    }

    @Override
    public void addItem(MediaItem item) {
        // Appending tells no listener here, whereas ExoPlayer reports a timeline change to its
        // listeners.
        items.add(item);
    }

    @Override
    public MediaItem getItem(int index) {
        return items.get(index);
    }

    @Override
    public void stop() {
        setState(1);
    }

    @Override
    public void p0(int index, MediaItem item) {
        // Replacing an item notifies no listener and does not reload the current item.
        items.set(index, item);
    }

    @Override
    public void j0(int fromIndex, int toIndex) {
        toIndex = Math.min(toIndex, items.size());
        if (fromIndex >= toIndex) {
            return;
        }
        items.subList(fromIndex, toIndex).clear();
        if (index >= toIndex) {
            index -= toIndex - fromIndex;
        } else if (index >= fromIndex) {
            moveTo(Math.min(fromIndex, Math.max(0, items.size() - 1)), 0);
        }
    }

    @Override
    public void Y0(int command, long positionMs) {
        Player.PositionInfo oldPosition = new Player.PositionInfo(index, G0());
        this.positionMs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        clockMs = SystemClock.uptimeMillis();
        for (Player.Listener listener : listeners) {
            listener.O(oldPosition, new Player.PositionInfo(index, this.positionMs), 1);
        }
        // A seek never passes through buffering here: ready stays ready and ended jumps straight
        // to ready, whereas ExoPlayer reports buffering after a seek from either state.
        if (state == 4) {
            setState(3);
        } else {
            updatePlaying();
        }
    }

    @Override
    public void m0() {
        if (index + 1 < items.size()) {
            moveTo(index + 1, 0);
        }
    }

    @Override
    public void y0() {
        if (index > 0 && G0() <= 3000) {
            moveTo(index - 1, 0);
        } else {
            Y0(5, 0);
        }
    }

    @Override
    public void z0() {
        if (index > 0) {
            moveTo(index - 1, 0);
        }
    }

    @Override
    public void J(i0.k_2 parameters) {
        trackParameters = parameters;
        if (state >= 3) {
            updateTracks();
        }
    }

    @Override
    public void a() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        positionMs = G0();
        playing = false;
        state = 1;
    }

    protected void moveTo(int newIndex, long startPositionMs) {
        index = newIndex;
        positionMs = startPositionMs;
        clockMs = SystemClock.uptimeMillis();
        durationMs = TIME_UNSET;
        if (state != 1) {
            startLoading();
        }
    }

    protected void setState(int newState) {
        if (newState != state) {
            state = newState;
            for (Player.Listener listener : listeners) {
                listener.h(newState);
            }
        }
        updatePlaying();
    }

    protected void updatePlaying() {
        boolean now = playWhenReady && state == 3;
        handler.removeCallbacks(endOfItem);
        if (now != playing) {
            positionMs = G0();
            clockMs = SystemClock.uptimeMillis();
            playing = now;
            for (Player.Listener listener : listeners) {
                listener.V(now);
            }
        }
        if (playing && durationMs != TIME_UNSET) {
            handler.postDelayed(endOfItem, Math.max(0, durationMs - G0()));
        }
    }

    private void startLoading() {
        if (items.isEmpty()) {
            setState(4);
            return;
        }
        setState(2);
        handler.removeCallbacks(loader);
        handler.post(loader);
    }

    private void load() {
        MediaItem item = P0();
        if (item == null || state != 2) {
            return;
        }
        try {
            durationMs = readDuration(item.b != null ? item.b.a : Uri.parse(item.a));
        } catch (PlaybackException error) {
            for (Player.Listener listener : listeners) {
                listener.k(error);
            }
            setState(1);
            return;
        }
        updateTracks();
        setState(3);
    }

    private void reachEnd() {
        positionMs = durationMs;
        clockMs = SystemClock.uptimeMillis();
        if (index + 1 < items.size()) {
            moveTo(index + 1, 0);
        } else {
            setState(4);
        }
    }

    /**
     * One text group per subtitle of the item; unless text is disabled, the chosen text track is selected, or with none
     * chosen the first one flagged selected.
     */
    private void updateTracks() {
        // Only subtitle text groups are listed, whereas ExoPlayer also reports the media's audio
        // and video track groups.
        ArrayList<Tracks.Group> groups = new ArrayList<>();
        MediaItem item = P0();
        boolean choose = !trackParameters.disabledTypes.contains(3);
        String chosen = trackParameters.textTrack;
        if (item != null && item.b != null && item.b.g != null) {
            for (Object o : item.b.g) {
                MediaItem.SubtitleConfiguration subtitle = (MediaItem.SubtitleConfiguration) o;
                boolean selected = choose && (chosen == null ? (subtitle.d & 1) != 0 : chosen.equals(subtitle.g));
                choose &= !selected;
                groups.add(new Tracks.Group(3, new Format(subtitle.g), selected));
            }
        }
        tracks = new Tracks(ImmutableList.copyOf(groups));
        for (Player.Listener listener : listeners) {
            listener.M(tracks);
        }
    }

    /** Reads the media's first 64 KiB (a file or an http(s) url) and takes the duration from a WAV or MP4 header. */
    protected long readDuration(Uri uri) throws PlaybackException {
        byte[] head = new byte[65536];
        int length = 0;
        try {
            InputStream input;
            if ("file".equals(uri.getScheme())) {
                input = new FileInputStream(uri.getPath());
            } else {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                if (connection.getResponseCode() / 100 != 2) {
                    throw new PlaybackException("ERROR_CODE_IO_BAD_HTTP_STATUS", null, 2004);
                }
                input = connection.getInputStream();
            }
            try (InputStream in = input) {
                for (int read; length < head.length && (read = in.read(head, length, head.length - length)) > 0; ) {
                    length += read;
                }
            }
        } catch (FileNotFoundException e) {
            throw new PlaybackException("ERROR_CODE_IO_FILE_NOT_FOUND", e, 2005);
        } catch (IOException | RuntimeException e) {
            throw new PlaybackException("ERROR_CODE_IO_NETWORK_CONNECTION_FAILED", e, 2001);
        }
        String text = new String(head, 0, length, StandardCharsets.ISO_8859_1);
        ByteBuffer buffer = ByteBuffer.wrap(head, 0, length).order(ByteOrder.LITTLE_ENDIAN);
        int fmt = text.indexOf("fmt ");
        int data = text.indexOf("data");
        if (text.startsWith("RIFF") && text.startsWith("WAVE", 8) && fmt > 0 && data > 0 && data + 8 <= length) {
            long byteRate = buffer.getInt(fmt + 16) & 0xffffffffL;
            return byteRate > 0 ? (buffer.getInt(data + 4) & 0xffffffffL) * 1000 / byteRate : TIME_UNSET;
        }
        int mvhd = text.indexOf("mvhd");
        if (mvhd > 0 && mvhd + 36 <= length) {
            buffer.order(ByteOrder.BIG_ENDIAN);
            boolean version1 = head[mvhd + 4] == 1;
            long timescale = buffer.getInt(mvhd + (version1 ? 24 : 16)) & 0xffffffffL;
            long duration = version1 ? buffer.getLong(mvhd + 28) : buffer.getInt(mvhd + 20) & 0xffffffffL;
            return timescale > 0 ? duration * 1000 / timescale : TIME_UNSET;
        }
        return TIME_UNSET;
    }
}
