package i1;

/** Stand-in for AndroidX WebViewAssetLoader.PathMatcher on the default asset host. */
public final class c_2 {
    public final String a = "appassets.androidplatform.net";
    public final String b;
    public final b_2 c;

    public c_2(String path, b_2 handler) {
        this.b = path;
        this.c = handler;
    }
}
