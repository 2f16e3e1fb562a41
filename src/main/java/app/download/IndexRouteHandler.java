package app.download;

import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.net.URLConnection;

import stream.layarrumah.app.MainActivity;

/** Serves the pages bundled in assets ("" is index.html); null lets the request go to the server. */
public final class IndexRouteHandler implements i1.b_2 {
    public final MainActivity activity;

    public IndexRouteHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final WebResourceResponse a(String path) {
        String name = path.length() == 0 ? "index.html" : path;
        try {
            return new WebResourceResponse(URLConnection.guessContentTypeFromName(name), "utf-8", activity.getAssets().open(name));
        } catch (IOException e) {
            return null;
        }
    }
}
