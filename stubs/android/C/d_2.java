package C;

import android.view.View;

/**
 * Stand-in for a merged AndroidX/Media3 holder: the window controllers' view holder, or a data
 * source's two timeouts; neither value is read. h holds a playback session id.
 */
public class d_2 {
    public Object h;

    public d_2(View view) {
    }

    public d_2(int connectTimeout, int readTimeout) {
    }
}
