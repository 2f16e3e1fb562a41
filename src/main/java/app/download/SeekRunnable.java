/*
 * Seeks the shared PlayerSession player to a position given in seconds, converted to non-negative
 * milliseconds and passed to Y0 with 5. It does nothing when no player has been built yet.
 */
package app.download;

import androidx.media3.exoplayer.ExoPlayerImpl;

// Memindahkan posisi pemutar ke detik yang diminta.
public final class SeekRunnable implements Runnable {
    public final double seconds;

    public SeekRunnable(double seconds) {
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        final ExoPlayerImpl player = PlayerSession.player;
        if (player != null) {
            // Example: 4.25 seconds gives 4250 ms; -1 gives -1000, which is raised to 0.
            final long positionMs = (long)(this.seconds * 1_000d);
            player.Y0(5, Math.max(0L, positionMs));
        }
    }
}
