package playback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import androidx.media3.session.MediaController;

/** A music command for the controller: 1 play, 2 pause, 3 stop. */
public final class PlayerCommand implements Function1 {
    public final int kind;

    public PlayerCommand(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        MediaController controller = (MediaController) obj;
        switch (kind) {
            case 1:
                controller.A0();
                break;
            case 2:
                controller.m(false);
                break;
            default:
                controller.stop();
        }
        return Unit.INSTANCE;
    }
}
