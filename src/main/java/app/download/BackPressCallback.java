package app.download;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import stream.layarrumah.app.MainActivity;

/** Gets the page's answer to "kembali": "true" means the page handled Back itself. */
public final class BackPressCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public BackPressCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onReceiveValue(String value) {
        if ("true".equals(value)) {
            return;
        }
        WebView web = activity.web;
        if (web.canGoBack()) {
            web.goBack();
        } else {
            activity.finish();
        }
    }
}
