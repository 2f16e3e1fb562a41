package app.download;

import android.os.Bundle;

import stream.layarrumah.app.MainActivity;
import stream.layarrumah.app.PemutarService;

/**
 * The music controller's listener: on disconnect the activity drops its controller (the state
 * loop then stops); the session's custom actions lr.berikut / lr.sebelum reach the page as the
 * events "berikut" / "sebelum".
 */
public final class ControllerListener implements X0.w_2.Listener {
    public final MainActivity activity;

    public ControllerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDisconnected(X0.w_2 controller) {
        activity.playbackController = null;
    }

    @Override
    public final void onCustomCommand(X0.w_2 controller, String action, Bundle args) {
        if (PemutarService.customActions.contains(action)) {
            activity.dispatchNativeEvent(action.substring("lr.".length()), null);
        }
    }
}
