package internal;

import app.download.ProgressListener;

import androidx.media3.exoplayer.ExoPlayerImpl;

import stream.layarrumah.app.PemutarService;

import androidx.media3.common.ForwardingPlayer;

/**
 * The player the music session gets: it forwards to the engine, but next and previous (the media
 * notification's buttons) go through the listener as the service's custom actions lr.berikut /
 * lr.sebelum, since the page keeps the queue.
 */
public final class PlaybackNotifier extends ForwardingPlayer {
    public final ProgressListener listener;

    public PlaybackNotifier(ExoPlayerImpl player, ProgressListener listener) {
        super(0, player);
        this.listener = listener;
    }

    @Override
    public void T() {
        listener.invoke(PemutarService.customActions.get(0));
    }

    @Override
    public void m0() {
        listener.invoke(PemutarService.customActions.get(0));
    }

    @Override
    public void y0() {
        listener.invoke(PemutarService.customActions.get(1));
    }

    @Override
    public void z0() {
        listener.invoke(PemutarService.customActions.get(1));
    }
}
