package app.download;

import android.os.Bundle;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import stream.layarrumah.app.MainActivity;
import stream.layarrumah.app.PemutarService;

// Penerima kabar: kind 0 meneruskan kabar unggah folder ke halaman; kind 1 meneruskan aksi
// berikut/sebelum pemutar musik ke pengendali sesi.
public final class ProgressListener implements Function1 {
    public final int kind;
    public final Object owner;

    public ProgressListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    public final void onProgress(JSONObject json) {
        invoke(json);
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                // Safe from any thread: dispatchNativeEvent posts to the main thread itself.
                ((MainActivity) owner).dispatchNativeEvent("unggah", (JSONObject) arg);
                return Unit.INSTANCE;
            default:
                // Kind 1: the music player's next/previous, sent to the session's controllers.
                ((PemutarService) owner).session.broadcastCustomCommand((String) arg, Bundle.EMPTY);
                return Unit.INSTANCE;
        }
    }
}
