package internal;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import androidx.media3.ui.PlayerView;

import stream.layarrumah.app.PemutarVideoActivity;

/** The fullscreen button stores "potret" (the inverse of full screen) and turns the screen to match. */
public final class FullscreenToggleListener implements PlayerView.FullscreenButtonClickListener {
    public final SharedPreferences prefs;
    public final PemutarVideoActivity activity;
    public final int kind;

    public FullscreenToggleListener(SharedPreferences prefs, PemutarVideoActivity activity, int kind) {
        this.prefs = prefs;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFullscreenButtonClick(boolean isFullScreen) {
        prefs.edit().putBoolean("potret", !isFullScreen).apply();
        activity.setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }
}
