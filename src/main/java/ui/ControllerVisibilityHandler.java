package ui;

import android.view.View;

import androidx.media3.ui.PlayerView;

import stream.layarrumah.app.PemutarVideoActivity;

/** The player screen's top bar follows the controller's visibility (it stays hidden in PiP). */
public final class ControllerVisibilityHandler implements PlayerView.ControllerVisibilityListener {
    public final int kind;
    public final PemutarVideoActivity activity;

    public ControllerVisibilityHandler(int kind, PemutarVideoActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onVisibilityChanged(int visibility) {
        activity.topPanel.setVisibility(activity.isInPip() ? View.GONE : visibility);
    }
}
