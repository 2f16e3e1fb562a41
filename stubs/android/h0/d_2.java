package h0;

import java.util.List;

import i1.c_2;

/** Stand-in for AndroidX WebViewAssetLoader: the list of path matchers. */
public final class d_2 {
    public final List<c_2> a;

    public d_2(List<c_2> matchers) {
        this.a = matchers;
    }
}
