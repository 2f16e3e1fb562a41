package app.download;

import org.json.JSONObject;

import stream.layarrumah.app.MainActivity;

/** The video player's bridge to the page: send(name, data) passes the event to MainActivity.dispatchNativeEvent. */
public final class VideoEventBridge {
    public final int kind;
    public final MainActivity activity;

    public VideoEventBridge(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void send(String name, JSONObject data) {
        activity.dispatchNativeEvent(name, data);
    }
}
