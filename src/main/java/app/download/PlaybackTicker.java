/*
 * Runnable whose kind selects between a repeating playback heartbeat and one-time emoji loading.
 * The heartbeat reads and updates the static PlayerSession state and reposts itself on
 * PlayerSession.handler. It therefore keeps running until the player becomes null or the callback
 * is removed.
 */
package app.download;

import android.os.Trace;

import stream.layarrumah.app.PemutarVideoActivity;

import androidx.media3.exoplayer.ExoPlayerImpl;

/**
 * kind 0: detak pemutar tiap 500 ms (kirim posisi, perbarui status, simpan progres).
 * kind 1: memuat EmojiCompat bila sudah dikonfigurasi.
 */
public final class PlaybackTicker implements Runnable {
    public final int kind;

    public PlaybackTicker(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    ExoPlayerImpl player = PlayerSession.player;
                    // When the player is null the ticker does not repost, which ends the loop.
                    if (player != null) {
                        // The position is emitted only while h0() reports true.
                        if (player.h0()) {
                            PlayerSession.emit("timeupdate", PlayerSession.buildPositionJson());
                        }
                        PemutarVideoActivity activity = PlayerSession.activity;
                        if (activity != null) {
                            activity.updateSkipIntroButton();
                        }
                        PlayerSession.updateState();
                        // Simpan progres lokal paling sering tiap 15 detik bila tak ada jembatan JS
                        if (PlayerSession.jsBridge == null && player.h0()
                                && System.currentTimeMillis() - PlayerSession.lastSaveTime > 15000L) {
                            PlayerSession.saveProgress();
                        }
                        // Only one chain runs at a time, because PlayerListener removes this
                        // ticker before posting it again and removes it when playback stops.
                        PlayerSession.handler.postDelayed(this, 500L);
                    }
                    return;
                }
            case 1:
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // The null check on k skips the call when that field is unset.
                    if (androidx.emoji2.text.j_2.k != null) {
                        androidx.emoji2.text.j_2.a().c();
                    }
                } finally {
                    // The finally block pairs endSection with beginSection even if the call inside
                    // throws.
                    Trace.endSection();
                }
                return;
            default:
                return;
        }
    }
}
