package app.download;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import result.ResultCallback;
import stream.layarrumah.app.MainActivity;

/** kind 0 hands the chosen files to the page's file chooser; kind 1 adds the picked folder for upload. */
public final class ActivityCallback implements ResultCallback {
    public final MainActivity activity;
    public final int kind;

    public ActivityCallback(MainActivity mainActivity, int kind) {
        this.activity = mainActivity;
        this.kind = kind;
    }

    @Override
    public final void b(Object result) {
        if (kind == 0) {
            ValueCallback callback = activity.filePathCallback;
            activity.filePathCallback = null;
            if (callback == null) {
                return;
            }
            Intent data = (Intent) result;
            Uri[] uris = null;
            if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    uris = new Uri[clip.getItemCount()];
                    for (int i = 0; i < uris.length; i++) {
                        uris[i] = clip.getItemAt(i).getUri();
                    }
                } else if (data.getData() != null) {
                    uris = new Uri[]{data.getData()};
                }
            }
            callback.onReceiveValue(uris);
            return;
        }
        Uri tree = (Uri) result;
        if (tree == null) {
            return;
        }
        activity.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Context context = activity.getApplicationContext();
        activity.backgroundExecutor.execute(() -> UploadTasks.addFolder(context, tree));
    }
}
