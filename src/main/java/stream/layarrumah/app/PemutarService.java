/*
 * Runs playback inside a MediaSessionService. onCreate builds one player from a builder it sets up
 * step by step, wraps that player in a PlaybackNotifier with a ProgressListener, and passes the
 * wrapper and a bitmap loader to a new MediaSession. The media source factory and the bitmap
 * loader both read through the same httpFactory. The session and the single-thread executor are
 * the state that onDestroy tears down. onTaskRemoved uses the session's player to decide whether
 * the service keeps running.
 */
package stream.layarrumah.app;

import compat.ContainerHolder;
import compat.RetryPolicy;

import media.MediaSourceFactory;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.Player;

import internal.PlaybackNotifier;
import app.download.ProgressListener;
import app.download.ServerManager;

import androidx.media3.datasource.DataSourceBitmapLoader;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import androidx.media3.session.MediaSessionService;
import androidx.media3.session.MediaSession;

import source.RegexMatch;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import app.collections.ListsKt;

import androidx.media3.common.util.Assertions;

/** Layanan sesi media untuk pemutar. */
public final class PemutarService extends MediaSessionService {

    /**
     * Static list of the two custom action strings, in the order given here.
     */
    public static final List<String> customActions = ListsKt.listOf(new String[]{"lr.berikut", "lr.sebelum"});
    public MediaSession session;
    /**
     * Single-thread executor behind the bitmap loader; it is created in onCreate and shut down in
     * onDestroy.
     */
    private ExecutorService service;

    @Override
    public void onCreate() {
        super.onCreate();
        ServerManager manager = ServerManager.INSTANCE;
        // The static ServerManager.app field gets the application context rather than this
        // service, so it does not keep a reference to the service after the service is destroyed.
        ServerManager.app = getApplicationContext();
        final ContainerHolder forward = new ContainerHolder(8000, 8000);
        RegexMatch httpFactory = new RegexMatch(this, forward);
        ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
        DefaultMediaSourceFactory sourceFactory = new DefaultMediaSourceFactory(this);
        // The same httpFactory instance is set as the data source here and passed to the bitmap
        // loader below, so media and artwork load through one object.
        sourceFactory.dataSource = httpFactory;
        DefaultMediaSourceFactory.DelegateFactoryLoader validated = sourceFactory.cache;
        // If the cache loader still points at a different source, it is switched to httpFactory
        // and its items and keys maps are emptied, so nothing built from the old source is reused.
        // If it already matches, both maps are kept.
        if (httpFactory != (RegexMatch) validated.source) {
            validated.source = httpFactory;
            ((HashMap) validated.items).clear();
            ((HashMap) validated.keys).clear();
        }
        // Every setter runs only while built is false. built is set last, after all options are
        // in, so this builder cannot change once an ExoPlayerImpl has been made from it.
        Assertions.checkState(!builder.built);
        builder.sourceFactory = new MediaSourceFactory(1, sourceFactory);
        AudioAttributes audioAttributes = new AudioAttributes(2, 0, 1, 1, 0, false);
        Assertions.checkState(!builder.built);
        builder.config = audioAttributes;
        builder.prioritizeAudio = true;
        Assertions.checkState(!builder.built);
        builder.useLazyLoad = true;
        Assertions.checkState(!builder.built);
        builder.retryCount = 2;
        Assertions.checkState(!builder.built);
        builder.built = true;
        // The player is built only after built has been set to true, which closes the builder to
        // any further setter calls.
        final ExoPlayerImpl exoPlayer = new ExoPlayerImpl(builder);
        PlaybackNotifier player = new PlaybackNotifier(
                exoPlayer, new ProgressListener(1, this));
        // Bungkus executor agar bisa didengarkan hasilnya.
        service = Executors.newSingleThreadExecutor();
        RegexMatch bitmapLoader = new RegexMatch(14,
                new DataSourceBitmapLoader(
                        service instanceof ListeningExecutorService ? (ListeningExecutorService) service
                                : service instanceof ScheduledExecutorService
                                        ? MoreExecutors.listeningDecorator((ScheduledExecutorService) service)
                                        : MoreExecutors.listeningDecorator(service),
                        httpFactory));
        Bundle out1 = new Bundle();
        Bundle out2 = new Bundle();
        ImmutableList empty = ImmutableList.of();
        RetryPolicy retryPolicy = new RetryPolicy(13);
        // The session gets three empty lists, the retry policy, two empty Bundles and the bitmap
        // loader. onDestroy and onTaskRemoved reach the player only through this field.
        session = new MediaSession(this, player,
                empty,
                empty,
                empty,
                retryPolicy, out1, out2, bitmapLoader);
    }

    @Override
    public void onDestroy() {
        if (session != null) {
            // The player is released before the session is removed from the static map and
            // released.
            Player player = session.getPlayer();
            player.release();
            try {
                // Removal from the static sessions map happens while holding MediaSession.lock.
                // Any exception from the removal or from impl.release is dropped, so the executor
                // shutdown and super.onDestroy still run.
                synchronized (MediaSession.lock) {
                    MediaSession.sessions.remove(session.impl.id);
                }
                session.impl.release();
            } catch (Exception e) {
            }
        }
        session = null;
        // shutdown accepts no new tasks but lets tasks already queued finish.
        service.shutdown();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // After onDestroy the session is null, so this branch leads to stopSelf.
        Player player = session != null ? session.getPlayer() : null;
        // The service stops itself when there is no player, when playback is not set to play, or
        // when there is nothing to play.
        if (player == null || !player.getPlayWhenReady() || player.getMediaItemCount() == 0) {
            stopSelf();
        }
    }
}
