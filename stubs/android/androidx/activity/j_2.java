package androidx.activity;

import android.content.Intent;

import java.util.List;
import java.util.Map;

/** Stand-in for AndroidX ActivityResultRegistry (only compiled: reached by no TaskRunnable the app builds). */
public abstract class j_2 {
    public Map<Integer, String> a;
    public List<String> d;
    public Map<String, d.d_2> e;
    public Map<String, Object> f;
    public Map<String, Object> g;

    public abstract boolean a(int requestCode, int resultCode, Intent data);
}
