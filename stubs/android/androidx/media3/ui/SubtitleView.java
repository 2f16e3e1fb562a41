package androidx.media3.ui;

import android.content.Context;
import android.view.View;

import caption.CaptionStyle;

/** Stand-in for Media3's SubtitleView: keeps its text size and caption style; draws nothing. */
public class SubtitleView extends View {
    public static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;
    public float textSizeFraction = DEFAULT_TEXT_SIZE_FRACTION;
    public CaptionStyle style;

    public SubtitleView(Context context) {
        super(context);
    }

    public void setFractionalTextSize(float fraction) {
        textSizeFraction = fraction;
    }

    public void setStyle(CaptionStyle style) {
        this.style = style;
    }
}
