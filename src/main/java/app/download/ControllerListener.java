package app.download;

import android.os.Bundle;

import stream.layarrumah.app.MainActivity;
import stream.layarrumah.app.PemutarService;

import androidx.media3.session.MediaController;

/**
 * The music controller's listener: on disconnect the activity drops its controller (the state
 * loop then stops); the session's custom actions lr.berikut / lr.sebelum reach the page as the
 * events "berikut" / "sebelum".
 */
public final class ControllerListener implements MediaController.Listener {
    public final MainActivity activity;

    public ControllerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDisconnected(MediaController controller) {
        activity.playbackController = null;
    }

    @Override
    public final void onCustomCommand(MediaController controller, String action, Bundle args) {
        if (PemutarService.customActions.contains(action)) {
            activity.dispatchNativeEvent(action.substring("lr.".length()), null);
        }
    }
}
