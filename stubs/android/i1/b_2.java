package i1;

import android.webkit.WebResourceResponse;

/** Stand-in for AndroidX WebViewAssetLoader.PathHandler (handle renamed to a; null = not handled). */
public interface b_2 {
    WebResourceResponse a(String path);
}
