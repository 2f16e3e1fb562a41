package app.download;

import stream.layarrumah.app.PemutarVideoActivity;

import androidx.media3.exoplayer.ExoPlayerImpl;

/** The page's video commands, run on the main thread: 0 close, 1 pause, 2 clear, 3 play. */
public final class VideoActionTask implements Runnable {
    public final int kind;

    public VideoActionTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        ExoPlayerImpl player = PlayerSession.player;
        PemutarVideoActivity activity = PlayerSession.activity;
        switch (kind) {
            case 0:
            case 2:
                // The page asked for it, so "keluar" is not sent back; the screen's onDestroy releases.
                if (activity != null) {
                    activity.exitReported = true;
                    activity.finish();
                }
                if (activity == null || kind == 2) {
                    PlayerSession.release();
                    PlayerSession.url = null;
                }
                return;
            case 1:
                if (player != null) {
                    player.m(false);
                }
                return;
            default:
                if (player != null) {
                    // Prepared again when idle (e.g. after an error), and started from 0 when ended.
                    if (player.e() == 1) {
                        player.f();
                    } else if (player.e() == 4) {
                        player.Y0(5, 0L);
                    }
                    player.m(true);
                }
        }
    }
}
