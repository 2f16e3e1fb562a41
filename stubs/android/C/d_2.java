package C;

import android.view.View;

/**
 * Stand-in for a merged AndroidX/Media3 holder: the view given to the window controller, or two
 * timeouts (a, b) for a data source; h holds a playback session id.
 */
public class d_2 {
    public View view;
    public int a;
    public int b;
    public Object h;

    public d_2(View view) {
        this.view = view;
    }

    public d_2(int a, int b) {
        this.a = a;
        this.b = b;
    }
}
