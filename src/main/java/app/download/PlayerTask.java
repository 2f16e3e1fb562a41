/*
 * A single Runnable whose kind field selects one of five jobs. Kind 0 parses the page's JSON into
 * a MediaInfo and stores it, with the URL, in PlayerSession's static fields. It then builds the
 * shared ExoPlayerImpl on first use, prefers a finished download from DownloadCache over the
 * network for the video and its subtitles, loads the item at the saved position, and starts or
 * refreshes PemutarVideoActivity. Kind 1 attaches a media metrics session to a player, kind 2
 * forwards its fields to r0.d, and kind 3 may send a notification-dismissed command before running
 * a callback. Every other kind, including 4, drives a session player.
 */
package app.download;

import O.h0_2;

import androidx.media3.session.SessionResult;
import X0.E0_2;
import X0.Q0_2;
import X0.l1_2;
import X0.m1_2;
import X0.r0;
import X0.r1_2;
import X0.u0;
import X0.v0_2;
import X0.v1_2;
import X0.w0_2;
import androidx.media3.session.SessionCommand;
import X0.x0_2;

import android.content.Context;
import android.content.Intent;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;
import android.media.metrics.PlaybackSession;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.util.SparseBooleanArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.Futures;

import org.json.JSONArray;
import org.json.JSONObject;

import stream.layarrumah.app.MainActivity;
import stream.layarrumah.app.PemutarVideoActivity;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;

import androidx.media3.common.Player;
import androidx.media3.common.AudioAttributes;

import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;

// Runnable serbaguna; nilai kind menentukan tugas yang dijalankan.
public final class PlayerTask implements Runnable {
    public final int kind;
    public final Object target, payload, extra;
    public final boolean flag;

    /**
     * Only this constructor fixes kind, to 4; in that path flag later gates the A0 call.
     */
    public PlayerTask(X0.j_2 owner, w0_2 request, boolean play, v0_2 controller) {
        this.kind = 4;
        this.target = owner;
        this.payload = request;
        this.flag = play;
        this.extra = controller;
    }

    /**
     * The two generic constructors store the same fields in different parameter orders, so a
     * caller's argument order must match the constructor it picks.
     */
    public PlayerTask(Object target, Object payload, Object extra, boolean flag, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.flag = flag;
    }

    public PlayerTask(Object target, boolean flag, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Used only by kind 3: i stays 0 unless o(controller) returns a result, and it is sent
        // alongside the command.
        int i = 0;
        switch (this.kind) {
            case 0: {
                // Membuka pemutar dari JSON yang dikirim halaman web.
                MainActivity activity = (MainActivity)this.target;
                String url = (String)this.payload;
                String json = (String)this.extra;
                // A null string and unparseable JSON both end as an empty object, so every lookup
                // below falls back to its default.
                String jsonString = json == null ? "{}" : json;
                JSONObject jsonObject = null;
                try { jsonObject = new JSONObject(jsonString); } catch (Exception unused) {}
                if (jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                ArrayList<SubtitleTrack> subtitleTracks = new ArrayList<>();
                JSONArray subtitleArray = jsonObject.optJSONArray("subtitle");
                if (subtitleArray == null) {
                    subtitleArray = new JSONArray();
                }
                int length = subtitleArray.length();
                // Entries that are not objects, or whose url is missing or empty, are skipped;
                // optString returns an empty string for a missing key.
                for (int index = 0; index < length; index++) {
                    JSONObject subtitleObject = subtitleArray.optJSONObject(index);
                    if (subtitleObject != null) {
                        String subtitleUrl = subtitleObject.optString("url");
                        if (subtitleUrl.length() != 0) {
                            String subtitleKey = subtitleObject.optString("n");
                            String subtitleLabel = subtitleObject.optString("label");
                            String subtitleLanguage = subtitleObject.optString("bahasa");
                            String trackUrl = subtitleObject.optString("url");
                            subtitleTracks.add(new SubtitleTrack(subtitleKey, subtitleLabel, subtitleLanguage, trackUrl, subtitleObject.optBoolean("pilih")));
                        }
                    }
                }
                JSONObject savedObject = jsonObject.optJSONObject("simpan");
                String title = jsonObject.optString("judul");
                String subtitleText = jsonObject.optString("sub");
                String message = jsonObject.optString("pesan");
                // A missing or explicit null berikut gives an empty string, which nextTitle turns
                // into null.
                String next = jsonObject.isNull("berikut") ? "" : jsonObject.optString("berikut", "");
                String nextTitle = next.length() > 0 ? next : null;
                // Defaults: mutu is auto, mutuBisa is false and posisi is 0.0 when missing or not
                // numeric.
                String activeQuality = jsonObject.optString("mutu", "auto");
                boolean qualitySelectable = jsonObject.optBoolean("mutuBisa");
                double durationSeconds = jsonObject.optDouble("posisi", 0.0);

                String savedEpisodeUrl;
                // optString does not return null, so these fallbacks to an empty string only take
                // effect when simpan is absent.
                if (savedObject != null && (savedEpisodeUrl = savedObject.optString("url")) != null) {
                } else {
                    savedEpisodeUrl = "";
                }

                String leaseToken;
                if (savedObject != null && (leaseToken = savedObject.optString("token")) != null) {
                } else {
                    leaseToken = "";
                }

                String rawJson = jsonObject.toString();

                JSONObject introObject = jsonObject.optJSONObject("intro");
                // A missing intro object or key gives -1.0, for the start here and the end below
                // alike.
                double introStart = introObject != null ? introObject.optDouble("mulai", -1.0) : -1.0;

                JSONObject introEndObject = jsonObject.optJSONObject("intro");
                double introEnd = introEndObject != null ? introEndObject.optDouble("akhir", -1.0) : -1.0;

                JSONObject sizeStyleObject = jsonObject.optJSONObject("gayaSub");
                String subtitleSize;

                // Without gayaSub, or without its keys, size defaults to sedang and background to
                // gelap.
                if (sizeStyleObject == null) {
                    subtitleSize = "sedang";
                } else {
                    subtitleSize = sizeStyleObject.optString("ukuran", "sedang");
                    if (subtitleSize == null) {
                        subtitleSize = "sedang";
                    }
                }

                JSONObject backgroundStyleObject = jsonObject.optJSONObject("gayaSub");
                String subtitleBackground;

                if (backgroundStyleObject == null) {
                    subtitleBackground = "gelap";
                } else {
                    subtitleBackground = backgroundStyleObject.optString("latar", "gelap");
                    if (subtitleBackground == null) {
                        subtitleBackground = "gelap";
                    }
                }

                // A null or missing kredit gives -1.0.
                double creditsStart = jsonObject.isNull("kredit") ? -1.0 : jsonObject.optDouble("kredit", -1.0);
                MediaInfo info = new MediaInfo(title, subtitleText, message, nextTitle, activeQuality, qualitySelectable, durationSeconds, subtitleTracks, savedEpisodeUrl, leaseToken, rawJson, introStart, introEnd, subtitleSize, subtitleBackground, creditsStart);
                // Each call overwrites these static fields for the new item: the error is cleared,
                // started is set false and selectedTrack becomes "?".
                PlayerSession.mediaInfo = info;
                PlayerSession.lastError = null;
                PlayerSession.url = url;
                PlayerSession.started = false;
                PlayerSession.selectedTrack = "?";

                // Pemutar dibuat sekali lalu dipakai ulang.
                ExoPlayerImpl player = PlayerSession.player;
                // Building happens only while PlayerSession.player is null, so these settings and
                // the listener are applied once and later calls reuse the same instance.
                if (player == null) {
                    Context builderContext = activity.getApplicationContext();
                    C.d_2 connectionSettings = new C.d_2(20000, 90000);
                    Y0.U_2 dataSourceFactory = new Y0.U_2(builderContext, connectionSettings);
                    ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(activity.getApplicationContext());
                    DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(activity.getApplicationContext());
                    mediaSourceFactory.b = dataSourceFactory;
                    DefaultMediaSourceFactory.DelegateFactoryLoader delegate = mediaSourceFactory.a;
                    // Both HashMaps are cleared only when a different factory is assigned to the
                    // delegate.
                    if (dataSourceFactory != (Y0.U_2) delegate.e) {
                        delegate.e = dataSourceFactory;
                        ((HashMap) delegate.c).clear();
                        ((HashMap) delegate.d).clear();
                    }
                    mediaSourceFactory.g(new DefaultLoadErrorHandlingPolicy(8));
                    // Each setter is preceded by checkState(!x) because x is set true just before
                    // construction; a setter reached after that would throw IllegalStateException.
                    Assertions.checkState(!playerBuilder.x);
                    playerBuilder.d = new h0_2(1, mediaSourceFactory);
                    AudioAttributes attributes = new AudioAttributes(3, 0, 1, 1, 0, false);
                    Assertions.checkState(!playerBuilder.x);
                    playerBuilder.i = attributes;
                    playerBuilder.j = true;
                    Assertions.checkState(!playerBuilder.x);
                    playerBuilder.l = true;
                    Assertions.checkState(!playerBuilder.x);
                    playerBuilder.q = 10000L;
                    Assertions.checkState(!playerBuilder.x);
                    playerBuilder.r = 10000L;
                    Assertions.checkState(!playerBuilder.x);
                    playerBuilder.x = true;
                    player = new ExoPlayerImpl(playerBuilder);
                    player.U(PlayerSession.listener);
                    PlayerSession.player = player;
                }

                Iterator<SubtitleTrack> it = subtitleTracks.iterator();
                SubtitleTrack selectedSubtitle;
                // The first track with selected set wins; if none has it, selectedSubtitle ends as
                // null.
                while (true) {
                    if (!it.hasNext()) {
                        selectedSubtitle = null;
                        break;
                    }
                    selectedSubtitle = it.next();
                    if (selectedSubtitle.selected) {
                        break;
                    }
                }

                // Track teks (tipe 3) dinonaktifkan bila tidak ada subtitle yang ditandai pilih.
                final i0.k_2 trackParameters = (i0.k_2) player.e0();

                final i0.j_2 parametersBuilder = new i0.j_2(trackParameters);
                parametersBuilder.d(3);
                parametersBuilder.g(0);
                parametersBuilder.l(3, selectedSubtitle == null);
                parametersBuilder.i();

                player.J(parametersBuilder.b());

                // Id video diambil dari parameter "video" atau dari path /stream/<id>/.
                final Context appContext = activity.getApplicationContext();
                // Example: a URL containing ?video=ab12 gives ab12; without it,
                // .../stream/ab12/remux also gives ab12; if neither pattern matches, the id is
                // empty.
                final Matcher videoMatcher = Pattern.compile("[?&]video=([A-Za-z0-9]+)").matcher(url);
                String currentVideoId;
                if (videoMatcher.find()) {
                    currentVideoId = videoMatcher.group(1);
                } else {
                    final Matcher streamMatcher = Pattern.compile("/stream/([A-Za-z0-9]+)/(?:langsung|remux)").matcher(url);
                    currentVideoId = streamMatcher.find() ? streamMatcher.group(1) : "";
                }

                // When this returns a file, the video plays from disk and each subtitle is first
                // looked for in the same video directory.
                final File localVideo = DownloadCache.getCompletedVideo(appContext, currentVideoId);
                final ArrayList<MediaItem.SubtitleConfiguration> subtitleConfigurations = new ArrayList<>();

                for (final SubtitleTrack track : (ArrayList<SubtitleTrack>) info.subtitles) {
                    File localSubtitle = null;

                    if (localVideo != null) {
                        final String trackKey = track.key;

                        localSubtitle = new File(
                            DownloadCache.getVideoDir(appContext),
                            currentVideoId + "." + trackKey + ".vtt"
                        );

                        // A local subtitle is used only when the id and key are non-empty and
                        // <id>.<key>.vtt exists with data; for example, id ab12 and key en give
                        // ab12.en.vtt. Otherwise the track's network URL is used.
                        if (!currentVideoId.isEmpty() && !trackKey.isEmpty() && localSubtitle.isFile() && localSubtitle.length() > 0L) {
                        } else {
                            localSubtitle = null;
                        }
                    }

                    final Uri subtitleUri = localSubtitle != null
                        ? Uri.fromFile(localSubtitle)
                        : Uri.parse(track.url);

                    final MediaItem.SubtitleConfiguration.Builder subtitleBuilder = new MediaItem.SubtitleConfiguration.Builder(subtitleUri);
                    // Every subtitle is declared as WebVTT, whether it comes from disk or the
                    // network.
                    subtitleBuilder.b = MimeTypes.normalizeMimeType("text/vtt");
                    subtitleBuilder.f = track.label;
                    subtitleBuilder.g = track.key;

                    // An empty language leaves the builder's language unset.
                    if (track.language.length() > 0) {
                        subtitleBuilder.c = track.language;
                    }

                    // Tracks marked pilih get 1 here and all others get 0.
                    subtitleBuilder.d = track.selected ? 1 : 0;

                    subtitleConfigurations.add(new MediaItem.SubtitleConfiguration(subtitleBuilder));
                }

                final MediaItem.ClippingConfiguration.Builder clippingBuilder = new MediaItem.ClippingConfiguration.Builder();
                final MediaItem.DrmConfiguration.Builder drmBuilder = new MediaItem.DrmConfiguration.Builder();
                final MediaItem.LiveConfiguration.Builder liveBuilder = new MediaItem.LiveConfiguration.Builder();
                final MediaItem.RequestMetadata requestMetadata = MediaItem.RequestMetadata.EMPTY;
                final Uri sourceUri = localVideo != null
                    ? Uri.fromFile(localVideo)
                    : Uri.parse(url);

                final ImmutableList subtitles = ImmutableList.copyOf(subtitleConfigurations);
                Assertions.checkState(drmBuilder.b == null || drmBuilder.a != null);

                MediaItem.LocalConfiguration localConfiguration = null;
                if (sourceUri != null) {
                    final MediaItem.DrmConfiguration drm = drmBuilder.a != null ? new MediaItem.DrmConfiguration(drmBuilder) : null;
                    // -9223372036854775807L equals Long.MIN_VALUE + 1, the value media3 uses for
                    // C.TIME_UNSET.
                    localConfiguration = new MediaItem.LocalConfiguration(
                        sourceUri,
                        null,
                        drm,
                        null,
                        Collections.EMPTY_LIST,
                        null,
                        subtitles,
                        -9223372036854775807L
                    );
                }

                // The page URL is the first MediaItem argument even when the source is a local
                // file.
                MediaItem mediaItem = new MediaItem(
                    url,
                    new MediaItem.ClippingConfiguration(clippingBuilder),
                    localConfiguration,
                    new MediaItem.LiveConfiguration(liveBuilder),
                    MediaMetadata.EMPTY,
                    requestMetadata
                );

                // Example: 90.7 seconds gives 90700 ms; a negative position ends at 0.
                final long startPositionMs = Math.max(0L, (long) (info.positionSeconds * 1_000d));

                player.V(mediaItem, startPositionMs);

                player.f();
                player.m(flag);
                // lastSaveTime is stamped with wall-clock time right after loading, before
                // updateState runs.
                PlayerSession.lastSaveTime = System.currentTimeMillis();
                PlayerSession.updateState();
                PemutarVideoActivity pemutarVideoActivity = PlayerSession.activity;
                // A new player screen is started unless one exists, is not finishing, is shown and
                // is not in picture-in-picture (a PiP window needs the start to expand); an existing screen is refreshed in either case.
                if (pemutarVideoActivity == null || pemutarVideoActivity.isFinishing() || !pemutarVideoActivity.started || pemutarVideoActivity.isInPip()) {
                    Context context = activity;
                    // 805306368 is 0x30000000, Android's FLAG_ACTIVITY_NEW_TASK combined with
                    // FLAG_ACTIVITY_SINGLE_TOP; NEW_TASK is required because the start comes from
                    // a non-activity context path.
                    context.startActivity(new Intent(context, PemutarVideoActivity.class).addFlags(805306368));
                    // After a start, an existing screen is still refreshed, but only when the
                    // reference is non-null.
                    if (pemutarVideoActivity != null) {
                        pemutarVideoActivity.refreshPlayerUi();
                        return;
                    }
                    return;
                }
                pemutarVideoActivity.refreshPlayerUi();
                return;
            }
            case 1: {
                Context context2 = (Context) this.target;
                ExoPlayerImpl player = (ExoPlayerImpl) this.payload;
                W.l_2 playerId = (W.l_2) this.extra;
                MediaMetricsManager metricsManager = (MediaMetricsManager) context2.getSystemService("media_metrics");
                W.k_2 metricsListener = null;
                // Without the media_metrics service the listener stays null, and kind 1 only logs
                // and returns.
                if (metricsManager != null) {
                    PlaybackSession playbackSession = metricsManager.createPlaybackSession();
                    metricsListener = new W.k_2(context2, playbackSession);
                }
                if (metricsListener == null) {
                    Log.w("ExoPlayerImpl", "MediaMetricsService unavailable.");
                    return;
                }
                // flag decides only whether the listener is added to the player; the session id
                // below is stored either way.
                if (this.flag) {
                    player.t.l.a(metricsListener);
                }
                LogSessionId sessionId = metricsListener.d.getSessionId();
                // The swap happens under playerId's lock, and checkState on u(currentSessionId)
                // must pass before the new id is stored, otherwise IllegalStateException is
                // thrown.
                synchronized (playerId) {
                    C.d_2 sessionHolder = playerId.b;
                    LogSessionId currentSessionId = (LogSessionId) sessionHolder.h;
                    Assertions.checkState(W.j_2.u(currentSessionId));
                    sessionHolder.h = sessionId;
                }
                return;
            }
            case 2:
                ((r0) this.target).d((x0_2) this.payload, (C.d_2) this.extra, this.flag);
                return;
            case 3: {
                E0_2 sessionImpl = (E0_2) this.target;
                l1_2 session = sessionImpl.g;
                v0_2 controller = (v0_2) this.payload;
                Runnable runnable = (Runnable) this.extra;
                // The labeled block lets a controller rejected by h skip the send while still
                // reaching runnable.run() and e(controller) below.
                sendCommand: {
                    if (this.flag) {
                        Bundle bundle = Bundle.EMPTY;
                        SessionCommand remoteControllerCommand = new SessionCommand("androidx.media3.session.NOTIFICATION_DISMISSED_EVENT_KEY", bundle);
                        try {
                            v1_2 remoteCommandsResult = session.d.o(controller);
                            if (remoteCommandsResult != null) {
                                i = remoteCommandsResult.e(E0_2.D).n;
                            } else {
                                if (!sessionImpl.h(controller)) {
                                    Futures.immediateFuture(new SessionResult(-100));
                                    break sendCommand;
                                }
                                Futures.immediateFuture(new SessionResult(0));
                            }
                            u0 iMediaController = controller.d;
                            if (iMediaController != null) {
                                iMediaController.c(i, remoteControllerCommand);
                            }
                        } catch (DeadObjectException unused2) {
                            sessionImpl.g.d.v(controller);
                            Futures.immediateFuture(new SessionResult(-100));
                        } catch (RemoteException e3) {
                            Log.w("MediaSessionImpl", "Exception in " + controller, e3);
                            Futures.immediateFuture(new SessionResult(-1));
                        }
                    }
                }
                // These two calls run whether flag is false, the send was skipped or an exception
                // was caught.
                runnable.run();
                session.d.e(controller);
                return;
            }
            default: {
                // Kind 4 and every unlisted kind arrive here; target must be an X0.j_2 whose j is
                // a Q0_2, or the casts throw ClassCastException.
                Q0_2 impl = (Q0_2) ((X0.j_2) this.target).j;
                r1_2 playerImpl = impl.g.t;
                m1_2.k(playerImpl, (w0_2)this.payload);
                int e = playerImpl.e();
                if (e == 1) {
                    if (playerImpl.S0(2)) {
                        playerImpl.f();
                    }
                } else if (e == 4 && playerImpl.S0(4)) {
                    playerImpl.C0();
                }
                // A0 runs only when flag is true and S0(1) also holds.
                if (this.flag && playerImpl.S0(1)) {
                    playerImpl.A0();
                }

                SparseBooleanArray extras = new SparseBooleanArray();
                for (int command : new int[]{31, 2}) {
                    Assertions.checkState(!false);
                    extras.append(command, true);
                }
                // Command 1 is appended only when flag is true, after 31 and 2.
                if (this.flag) {
                    Assertions.checkState(!false);
                    extras.append(1, true);
                }
                Object commands = Player.Commands.EMPTY;
                Assertions.checkState(!false);

                // The controller held in extra is passed to g.q last, after any calls on the
                // player.
                impl.g.q((v0_2) this.extra);
                return;
            }
        }
    }
}
