package J1;

import org.json.JSONObject;

import stream.layarrumah.app.MainActivity;

/** The video player's bridge to the page: g(name, data) sends the event through MainActivity.dispatchNativeEvent. */
public final class k_2 {
    public final int kind;
    public final MainActivity activity;

    public k_2(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void g(String name, JSONObject data) {
        activity.dispatchNativeEvent(name, data);
    }
}
