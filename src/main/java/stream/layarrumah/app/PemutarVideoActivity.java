/*
 * Full-screen video screen that displays the shared player kept in PlayerSession's static fields.
 * onStart registers this instance as PlayerSession.activity and calls refreshPlayerUi. That method
 * binds a SkipPlayer wrapper to the PlayerView, restyles subtitles when the subtitle settings
 * change, fills the title, subtitle, quality and message views from PlayerSession.mediaInfo,
 * refreshes picture-in-picture parameters, and finally calls updateSkipIntroButton.
 * Picture-in-picture is entered manually before API 31 and automatically from API 31, through the
 * flag that buildPipParams sets. onDestroy releases the shared session only when the activity is
 * finishing and is still the registered one, so a recreated instance keeps playback. The
 * orientation choice is read from the "pemutar" preferences under "potret".
 */
package stream.layarrumah.app;

import compat.Api26WindowController;
import compat.Api35WindowController;
import compat.ContainerHolder;
import compat.LegacyWindowController;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import ui.ControllerVisibilityHandler;

import media.VideoSize;

import internal.FullscreenToggleListener;
import app.download.LocaleHelper;
import app.download.MediaInfo;
import app.download.PlayerClickAction;
import app.download.PlayerSession;
import app.download.SkipPlayer;
import app.download.StateHolder;

import androidx.media3.exoplayer.ExoPlayerImpl;

import caption.CaptionStyle;

import window.WindowController;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.v_2;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import androidx.activity.ComponentActivity;
import androidx.core.view.WindowCompat;

import org.json.JSONObject;

/** Pemutar layar penuh (Media3 PlayerView) + kontrol subtitel. */
public final class PemutarVideoActivity extends ComponentActivity {

    public PlayerView playerView;
    /**
     * Holds the size and background pair last applied to the subtitle view. It starts empty, so
     * the first refresh always restyles: with no media info the key is "null/null", which differs
     * from "".
     */
    public String subtitleKey = "";
    public TextView titleView;
    public TextView subtitleText;
    public View topPanel;
    public Button pipButton;
    public Button qualityButton;
    public TextView messageView;
    public Button nextButton;
    public Button skipIntroButton;
    public SkipPlayer playerAdapter;
    /**
     * Set to true in onStart and to false in onStop.
     */
    public boolean started;
    /**
     * Written by updateSkipIntroButton. It is true while the next button shows the hint text
     * instead of a next title.
     */
    public boolean showingNextHint;
    /**
     * When this is false, onDestroy emits "keluar" as the activity finishes.
     */
    public boolean exitReported;
    public static final int DEFAULT_MODE = 0;

    public final boolean isPipSupported() {
        // Picture-in-picture needs API 26 and the device feature. When this returns false, the PiP
        // button is hidden and no parameters are set.
        return Build.VERSION.SDK_INT >= 26
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public final boolean isInPip() {
        // Always false below API 26, so every PiP check in this class is safe to call on older
        // devices.
        return Build.VERSION.SDK_INT >= 26 && isInPictureInPictureMode();
    }

    @Override
    public final void attachBaseContext(Context dasar) {
        Intrinsics.checkNotNullParameter(dasar, "dasar");
        // The base context goes through LocaleHelper.wrap before the superclass stores it, so
        // later getString calls use the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(dasar));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aktivitas_pemutar);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Lets the content draw behind the system bars. This pairs with the window controller
        // below, which hides those bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        playerView = findViewById(R.id.tampilan);
        topPanel = findViewById(R.id.atas);
        titleView = findViewById(R.id.judul);
        subtitleText = findViewById(R.id.sub);
        qualityButton = findViewById(R.id.mutu);
        pipButton = findViewById(R.id.pip);
        messageView = findViewById(R.id.pesan);
        nextButton = findViewById(R.id.berikut);
        skipIntroButton = findViewById(R.id.lewati_intro);

        playerView.setShowSubtitleButton(true);
        playerView.setControllerShowTimeoutMs(4000);
        playerView.setControllerVisibilityListener(new ControllerVisibilityHandler(5, this));
        playerView.setShowNextButton(true);
        playerView.setShowPreviousButton(true);
        // These click listeners are PlayerClickAction instances on this activity, told apart only
        // by their integer code. Each button gets its own code, 0 to 5.
        findViewById(2131362042).setOnClickListener(new PlayerClickAction(this, 3));
        qualityButton.setOnClickListener(new PlayerClickAction(this, 4));
        findViewById(2131361939).setOnClickListener(new PlayerClickAction(this, 5));
        String setting = "pemutar";
        String orientation = "potret";
        final SharedPreferences sharedPreferences = getSharedPreferences(setting, MODE_PRIVATE);
        playerView.setFullscreenButtonClickListener(new FullscreenToggleListener(sharedPreferences, this, 0));
        // A missing "potret" preference counts as false, so by default the screen uses sensor
        // landscape. The fullscreen button state is set to the opposite of portrait.
        boolean portrait = sharedPreferences.getBoolean(orientation, false);
        setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        playerView.setFullscreenButtonState(!portrait);

        if (pipButton == null) {
            // throwUninitializedPropertyAccessException always throws, with the property name
            // given here. The throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("pip");
            throw null;
        }
        // On devices without PiP support the button is hidden but keeps its click listener.
        pipButton.setVisibility(isPipSupported() ? View.VISIBLE : View.GONE);
        pipButton.setOnClickListener(new PlayerClickAction(this, 0));
        if (nextButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("berikut");
            throw null;
        }
        nextButton.setOnClickListener(new PlayerClickAction(this, 1));
        View tombolLebih = skipIntroButton;
        if (tombolLebih == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lewatiIntro");
            throw null;
        }
        tombolLebih.setOnClickListener(new PlayerClickAction(this, 2));

        ((v_2) x.a()).a(this, new StateHolder(this, 1));
        // The controller type and its last argument depend on the API level: 35 and up uses
        // Api35WindowController with 1, 30–34 uses LegacyWindowController with 1, 26–29 uses
        // Api26WindowController with 0, and older levels use LegacyWindowController with 0.
        Window window = getWindow();
        ContainerHolder forward = new ContainerHolder(playerView);
        WindowController controller;
        if (Build.VERSION.SDK_INT >= 35) {
            controller = new Api35WindowController(window, forward, 1);
        } else if (Build.VERSION.SDK_INT >= 30) {
            controller = new LegacyWindowController(window, forward, 1);
        } else if (Build.VERSION.SDK_INT >= 26) {
            controller = new Api26WindowController(window, forward, 0);
        } else {
            controller = new LegacyWindowController(window, forward, 0);
        }
        controller.hideSystemBars();
        controller.applyImmersiveBehavior();
    }

    @Override
    public final void onStart() {
        super.onStart();
        started = true;
        // Registering here, before refreshPlayerUi, lets the shared session find this screen from
        // the moment it becomes visible.
        PlayerSession.activity = this;
        refreshPlayerUi();
        // A GLSurfaceView needs onResume and onPause to follow the activity. It is resumed here
        // and paused in onStop.
        View contentView = playerView.j;
        if (contentView instanceof GLSurfaceView) {
            ((GLSurfaceView) contentView).onResume();
        }
    }

    @Override
    public final void onStop() {
        started = false;
        View contentView = playerView.j;
        if (contentView instanceof GLSurfaceView) {
            ((GLSurfaceView) contentView).onPause();
        }
        // A stopped activity that is still in picture-in-picture is finished rather than left in
        // the background. Otherwise, unless it is already finishing, playback is paused but the
        // player is kept.
        if (isInPip()) {
            finish();
        } else if (!isFinishing()) {
            ExoPlayerImpl playerController = PlayerSession.player;
            if (playerController != null) {
                playerController.setPlayWhenReady(false);
            }
        }
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // The view is detached from the player in every case, so a destroyed view never stays
        // bound to the shared player.
        playerView.setPlayer(null);
        // Tetap hidup saat rotasi, dilepas saat aktivitas benar-benar selesai.
        if (isFinishing()) {
            // The shared session is torn down only by the instance currently registered. Progress
            // is saved only when there is no jsBridge. The url is cleared before release, and the
            // exit event is sent last, once.
            if (PlayerSession.activity == this) {
                if (PlayerSession.jsBridge == null) {
                    PlayerSession.saveProgress();
                }
                PlayerSession.activity = null;
                PlayerSession.url = null;
                PlayerSession.release();
                if (!exitReported) {
                    PlayerSession.emit("keluar", new JSONObject());
                }
            }
        } else if (PlayerSession.activity == this) {
            PlayerSession.activity = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // The controller is turned off in PiP. The overlay views are hidden one by one, and on
        // leaving PiP refreshPlayerUi restores them from the current state.
        playerView.setUseController(!isInPictureInPictureMode);
        if (isInPictureInPictureMode) {
            View tengah = topPanel;
            if (tengah == null) {
                Intrinsics.throwUninitializedPropertyAccessException("atas");
                throw null;
            }
            tengah.setVisibility(View.GONE);
            View tombolLanjut = nextButton;
            if (tombolLanjut == null) {
                Intrinsics.throwUninitializedPropertyAccessException("berikut");
                throw null;
            }
            tombolLanjut.setVisibility(View.GONE);
            View tombolLebih = skipIntroButton;
            if (tombolLebih == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lewatiIntro");
                throw null;
            }
            tombolLebih.setVisibility(View.GONE);
            View labelPesan = messageView;
            if (labelPesan == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            labelPesan.setVisibility(View.GONE);
            return;
        }
        refreshPlayerUi();
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // From API 31, buildPipParams sets auto-enter whenever the player is playing, so the
        // manual entry below is needed only on older levels.
        if (Build.VERSION.SDK_INT >= 31)
            return;
        ExoPlayerImpl exo = PlayerSession.player;
        if (exo != null && exo.isPlaying() && isPipSupported()) {
            // Any failure to enter PiP is ignored, and the activity stays as it is.
            try {
                enterPictureInPictureMode(buildPipParams());
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars can come back while the window is out of focus. The same per-API controller
        // hides them again each time focus returns.
        if (hasFocus) {
            Window window = getWindow();
            ContainerHolder forward = new ContainerHolder(playerView);
            WindowController controller;
            if (Build.VERSION.SDK_INT >= 35) {
                controller = new Api35WindowController(window, forward, 1);
            } else if (Build.VERSION.SDK_INT >= 30) {
                controller = new LegacyWindowController(window, forward, 1);
            } else if (Build.VERSION.SDK_INT >= 26) {
                controller = new Api26WindowController(window, forward, 0);
            } else {
                controller = new LegacyWindowController(window, forward, 0);
            }
            controller.hideSystemBars();
            controller.applyImmersiveBehavior();
        }
    }

    public final void updateSkipIntroButton() {
        ExoPlayerImpl exo = PlayerSession.player;
        MediaInfo info = PlayerSession.mediaInfo;
        String title = info != null ? info.nextTitle : null;
        // An unknown or non-positive duration leaves tersisa at -1, which turns off both the
        // 30-second rule and the hint. Example: duration 600000 ms at position 580000 ms gives
        // tersisa 20 s, so with a next title the button shows.
        long duration = exo != null ? exo.getDuration() : 0L;
        double tersisa = -1.0;
        if (exo != null && duration > 0) {
            tersisa = (duration - exo.getPosition()) / 1000.0;
        }
        MediaInfo info2 = PlayerSession.mediaInfo;
        double creditsStart = info2 != null ? info2.creditsStart : -1.0;
        // creditsStart is compared in seconds. With creditsStart 540 and position 545000 ms, 545 ≥
        // 540, so nearCredits is true. A negative creditsStart turns this off.
        boolean nearCredits = exo != null && creditsStart >= 0
                && (exo.getPosition() / 1000.0) >= creditsStart;
        boolean showNext = title != null && !isInPip()
                && ((tersisa > 0 && tersisa < 30) || nearCredits);
        // The hint applies only when there is no next title, the position is past the credits
        // start and more than 3 s remain. It and showNext are mutually exclusive because one needs
        // a title and the other needs none.
        boolean hintNext = title == null && !isInPip() && nearCredits && tersisa > 3;
        showingNextHint = hintNext;
        // The text changes only in these two branches. When neither applies, the button is hidden
        // and keeps its old text.
        if (showNext) {
            if (nextButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("berikut");
                throw null;
            }
            nextButton.setText(getString(2131755045, title));
        } else if (hintNext) {
            if (nextButton == null) {
                Intrinsics.throwUninitializedPropertyAccessException("berikut");
                throw null;
            }
            nextButton.setText(getString(2131755124));
        }
        View tombolLanjut = nextButton;
        if (tombolLanjut == null) {
            Intrinsics.throwUninitializedPropertyAccessException("berikut");
            throw null;
        }
        tombolLanjut.setVisibility(showNext || hintNext ? View.VISIBLE : View.GONE);

        MediaInfo mi = PlayerSession.mediaInfo;
        double posisi = (exo != null ? exo.getPosition() : 0L) / 1000.0;
        // The skip button shows from introStart up to 2 s before introEnd. Example: introStart 30
        // and introEnd 90 show it for positions from 30 s up to, but not including, 88 s. An
        // introEnd of 0 or less hides it.
        boolean visible = mi != null && mi.introEnd > 0 && !isInPip()
                && posisi >= mi.introStart
                && posisi < mi.introEnd - 2;
        int visibility = visible ? View.VISIBLE : View.GONE;
        View tombolLebih = skipIntroButton;
        if (tombolLebih == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lewatiIntro");
            throw null;
        }
        // Visibility is written only when it changes, and focus is requested only when the button
        // appears, so repeated calls do not request focus again while it stays shown.
        if (tombolLebih.getVisibility() != visibility) {
            View tombolLebih2 = skipIntroButton;
            if (tombolLebih2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("lewatiIntro");
                throw null;
            }
            tombolLebih2.setVisibility(visibility);
            if (visible) {
                View tombolLebih3 = skipIntroButton;
                if (tombolLebih3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("lewatiIntro");
                    throw null;
                }
                tombolLebih3.requestFocus();
            }
        }
    }

    public final void refreshPlayerUi() {
        ExoPlayerImpl exo = PlayerSession.player;
        SkipPlayer playerForView = null;
        // The SkipPlayer wrapper is reused while it wraps the current player and replaced when
        // PlayerSession.player changes. With no player the view gets null.
        if (exo != null) {
            playerForView = playerAdapter;
            if (playerForView == null || playerForView.player != exo) {
                playerForView = new SkipPlayer(2, exo);
                playerAdapter = playerForView;
            }
        }
        // setPlayer is called only when the bound player differs, so an unchanged player is not
        // rebound on every refresh.
        if (playerView.getPlayer() != playerForView) {
            playerView.setPlayer(playerForView);
        }

        MediaInfo info = PlayerSession.mediaInfo;
        String gaya = info != null ? info.subtitleSize : null;
        String skin = info != null ? info.subtitleBackground : null;
        String subKey = gaya + "/" + skin;
        // If getSubtitleView returns null, subtitleKey is left unchanged, so the next refresh
        // tries again.
        if (!Intrinsics.areEqual(subKey, subtitleKey)) {
            SubtitleView st = playerView.getSubtitleView();
            if (st != null) {
                subtitleKey = subKey;
                float skala = 1f;
                String ukuran = info != null ? info.subtitleSize : null;
                if (ukuran != null) {
                    // The switch filters on hashCode and then confirms with equals. Size "besar"
                    // gives scale 1.3, "kecil" 0.8, "raksasa" 1.6, and any other value or null
                    // keeps 1.0, which multiplies the default text fraction.
                    switch (ukuran.hashCode()) {
                        case 93627585:
                            if (ukuran.equals("besar"))
                                skala = 1.3f;
                            break;
                        case 101924140:
                            if (ukuran.equals("kecil"))
                                skala = 0.8f;
                            break;
                        case 975571768:
                            if (ukuran.equals("raksasa"))
                                skala = 1.6f;
                            break;
                    }
                }
                st.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * skala);
                int latar;
                // "pekat" gives black at alpha 235 and "tanpa" gives a fully transparent
                // background. Any other value, null included, gives black at alpha 153.
                if (Intrinsics.areEqual(skin, "pekat")) {
                    latar = Color.argb(235, 0, 0, 0);
                } else if (Intrinsics.areEqual(skin, "tanpa")) {
                    latar = 0;
                } else {
                    latar = Color.argb(153, 0, 0, 0);
                }
                // Only the "tanpa" background makes the value passed as outline 1. Every other
                // case passes 0.
                boolean outline = Intrinsics.areEqual(info != null ? info.subtitleBackground : null, "tanpa");
                st.setStyle(new CaptionStyle(
                        Color.WHITE, latar, 0,
                        outline ? 1 : 0,
                        Color.BLACK, null));
            }
        }

        TextView tJudul = titleView;
        if (tJudul == null) {
            Intrinsics.throwUninitializedPropertyAccessException("judul");
            throw null;
        }
        // With no media info, title and subtitle become empty strings. The subtitle view is then
        // hidden because its text is empty.
        tJudul.setText(info != null ? info.title : "");
        TextView tSub = subtitleText;
        if (tSub == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sub");
            throw null;
        }
        tSub.setText(info != null ? info.subtitle : "");
        TextView tSub2 = subtitleText;
        if (tSub2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sub");
            throw null;
        }
        CharSequence subText = tSub2.getText();
        tSub2.setVisibility(subText == null || subText.length() == 0 ? View.GONE : View.VISIBLE);
        View tMutu = qualityButton;
        if (tMutu == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mutu");
            throw null;
        }
        // The quality button appears only when hasQualityOption is set. Its label is one of two
        // string resources, chosen by whether quality equals "hemat".
        boolean showQuality = info != null && info.hasQualityOption;
        tMutu.setVisibility(showQuality ? View.VISIBLE : View.GONE);
        TextView tMutu2 = qualityButton;
        if (tMutu2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mutu");
            throw null;
        }
        tMutu2.setText(getString(
                Intrinsics.areEqual(info != null ? info.quality : null, "hemat")
                        ? 2131755140
                        : 2131755138));
        String error = PlayerSession.lastError;
        // The session counts as disconnected when there is no player, when the playback state is
        // 1, or when it is 2 before PlayerSession.started becomes true.
        boolean terputus = exo == null
                || exo.getPlaybackState() == 1
                || (exo.getPlaybackState() == 2 && !PlayerSession.started);
        // The message area checks in order: PiP hides it, then an error wins, then a disconnected
        // state with a url shows the media message or the default string, then a disconnected
        // state without a url shows the default string, and otherwise it is hidden.
        if (isInPip()) {
            View labelPesan = messageView;
            if (labelPesan == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            labelPesan.setVisibility(View.GONE);
        } else if (error != null) {
            TextView t = messageView;
            if (t == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            t.setText(getString(2131755116, error));
            View labelPesan = messageView;
            if (labelPesan == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            labelPesan.setVisibility(View.VISIBLE);
        } else if (terputus && PlayerSession.url != null) {
            TextView t = messageView;
            if (t == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            String pesan = info != null && info.message.length() > 0 ? info.message
                    : getString(2131755134);
            t.setText(pesan);
            View labelPesan = messageView;
            if (labelPesan == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            labelPesan.setVisibility(View.VISIBLE);
        } else if (terputus) {
            TextView t = messageView;
            if (t == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            t.setText(getString(2131755134));
            View labelPesan = messageView;
            if (labelPesan == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            labelPesan.setVisibility(View.VISIBLE);
        } else {
            View labelPesan = messageView;
            if (labelPesan == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pesan");
                throw null;
            }
            labelPesan.setVisibility(View.GONE);
        }
        // PiP parameters are pushed on every refresh, so the aspect ratio and the auto-enter flag
        // follow the current video and play state. Any exception is ignored.
        if (Build.VERSION.SDK_INT >= 26 && isPipSupported()) {
            try {
                setPictureInPictureParams(buildPipParams());
            } catch (Exception ignored) {
            }
        }
        // The next and skip-intro buttons are updated last, after the message and PiP state have
        // been set.
        updateSkipIntroButton();
    }

    /** Rasio aspek PiP dari ukuran video pemutar, dibatasi 0.45–2.35. */
    public static PictureInPictureParams buildPipParams() {
        // refreshVideoSize runs before videoSize is read. The ratio stays at 16/9 when there is no
        // player or when width or height is not positive.
        ExoPlayerImpl player = PlayerSession.player;
        VideoSize size = null;
        if (player != null) {
            player.refreshVideoSize();
            size = player.videoSize;
        }
        double ratio = 16.0 / 9.0;
        if (size != null && size.width > 0 && size.height > 0) {
            // Example: 1920×1080 gives 1.777…, sent as Rational(1777, 1000). A 9×32 video gives
            // 0.281, which the clamp raises to 0.45, sent as 450/1000.
            ratio = size.width / (double) size.height;
        }
        ratio = RangesKt.coerceIn(ratio, 0.45, 2.35);
        PictureInPictureParams.Builder params = new PictureInPictureParams.Builder()
                .setAspectRatio(new Rational((int) (ratio * 1000), 1000));
        if (Build.VERSION.SDK_INT >= 31) {
            // Auto-enter follows isPlaying at the time of the call. This is why refreshPlayerUi
            // calls this method again on each update.
            params.setAutoEnterEnabled(player != null && player.isPlaying());
        }
        return params.build();
    }
}
