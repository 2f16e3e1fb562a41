package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.media3.common.Tracks;
import androidx.media3.common.Player;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Media3's PlayerView: a FrameLayout holding the player, a SubtitleView and a plain controller of its own
 * (previous, play/pause, next, subtitles when asked, fullscreen). Next/previous are enabled from the player's commands
 * 8|9 / 6|7 and call its seekToNext (T) / seekToPrevious (y0). The subtitle button offers "Off" and the current text
 * tracks, and applies the choice through the player's track-selection parameters (e0 / J). A tap shows or hides the controller; it hides after the timeout, and the
 * visibility listener hears of each change. No video is drawn.
 */
public class PlayerView extends FrameLayout {
    public interface ControllerVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    public interface FullscreenButtonClickListener {
        void onFullscreenButtonClick(boolean isFullScreen);
    }

    public final View j;
    public final SubtitleView subtitleView;
    public final LinearLayout controller;
    public final Button previousButton;
    public final Button playPauseButton;
    public final Button nextButton;
    public final Button subtitleButton;
    public final Button fullscreenButton;
    private Player player;
    private boolean useController = true;
    private boolean fullscreen;
    private int showTimeoutMs = 5000;
    private ControllerVisibilityListener visibilityListener;
    private FullscreenButtonClickListener fullscreenListener;
    private final Runnable hideAction = this::hideController;
    private final Player.Listener playerListener = new Player.Listener() {
        @Override public void V(boolean isPlaying) { updateControls(); }
        @Override public void h(int state) { updateControls(); }
    };

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        j = new View(context);
        addView(j);
        subtitleView = new SubtitleView(context);
        addView(subtitleView);
        controller = new LinearLayout(context);
        controller.setGravity(Gravity.CENTER);
        previousButton = addButton("⏮", v -> player.y0());
        playPauseButton = addButton("▶", v -> playOrPause());
        nextButton = addButton("⏭", v -> player.T());
        subtitleButton = addButton("CC", v -> showSubtitleMenu());
        subtitleButton.setVisibility(GONE);
        fullscreenButton = addButton("⛶", v -> {
            fullscreen = !fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreenButtonClick(fullscreen);
            }
        });
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        controller.setVisibility(GONE);
        setOnClickListener(v -> {
            if (controller.getVisibility() == VISIBLE) {
                hideController();
            } else {
                showController();
            }
        });
    }

    private Button addButton(String label, View.OnClickListener action) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(v -> {
            if (player != null) {
                action.onClick(v);
            }
            updateControls();
            showController();
        });
        controller.addView(button);
        return button;
    }

    /** Media3's play/pause rule: prepare when idle, go back to the start when ended, else toggle. */
    private void playOrPause() {
        int state = player.e();
        if (!player.N() || state == 1 || state == 4) {
            if (state == 1) {
                player.f();
            } else if (state == 4) {
                player.C0();
            }
            player.m(true);
        } else {
            player.m(false);
        }
    }

    /** Item 0 turns text off; item i chooses the i-th text track by its id. */
    private void showSubtitleMenu() {
        PopupMenu menu = new PopupMenu(getContext(), subtitleButton);
        menu.getMenu().add(0, 0, 0, "Off");
        int id = 0;
        for (Object o : player.Y().a) {
            Tracks.Group group = (Tracks.Group) o;
            if (group.b.c == 3) {
                id++;
                menu.getMenu().add(0, id, id, group.a(0).a);
            }
        }
        menu.setOnMenuItemClickListener(item -> {
            String track = item.getItemId() == 0 ? null : item.getTitle().toString();
            Set<Integer> disabled = new HashSet<>(((i0.k_2) player.e0()).disabledTypes);
            if (track == null) {
                disabled.add(3);
            } else {
                disabled.remove(3);
            }
            player.J(new i0.k_2(disabled, track));
            return true;
        });
        menu.show();
    }

    private void updateControls() {
        boolean playing = player != null && player.N() && player.e() != 1 && player.e() != 4;
        playPauseButton.setText(playing ? "⏸" : "▶");
        previousButton.setEnabled(player != null && (player.S0(6) || player.S0(7)));
        nextButton.setEnabled(player != null && (player.S0(8) || player.S0(9)));
    }

    /**
     * Unlike Media3, which throws unless this is called on the main thread, this stub checks no
     * thread or player looper.
     */
    public void setPlayer(Player player) {
        if (this.player != null) {
            this.player.G(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.U(playerListener);
            showController();
        }
        updateControls();
    }

    public Player getPlayer() {
        return player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void showController() {
        if (!useController) {
            return;
        }
        updateControls();
        removeCallbacks(hideAction);
        if (controller.getVisibility() != VISIBLE) {
            controller.setVisibility(VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(VISIBLE);
            }
        }
        if (showTimeoutMs > 0) {
            postDelayed(hideAction, showTimeoutMs);
        }
    }

    public void hideController() {
        removeCallbacks(hideAction);
        if (controller.getVisibility() != GONE) {
            controller.setVisibility(GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(GONE);
            }
        }
    }

    public void setUseController(boolean useController) {
        if (!useController) {
            hideController();
        }
        this.useController = useController;
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
        showTimeoutMs = timeoutMs;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setFullscreenButtonClickListener(FullscreenButtonClickListener listener) {
        fullscreenListener = listener;
    }

    /**
     * Only the flag is stored here, while Media3 also redraws the fullscreen button's icon.
     */
    public void setFullscreenButtonState(boolean isFullScreen) {
        fullscreen = isFullScreen;
    }

    public void setShowNextButton(boolean show) {
        nextButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowPreviousButton(boolean show) {
        previousButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void setShowSubtitleButton(boolean show) {
        subtitleButton.setVisibility(show ? VISIBLE : GONE);
    }
}
