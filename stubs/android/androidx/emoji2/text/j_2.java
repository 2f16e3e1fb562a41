package androidx.emoji2.text;

/** Stand-in for AndroidX EmojiCompat (only compiled: reached by no PlaybackTicker the app builds). */
public abstract class j_2 {
    public static volatile j_2 k;

    public static j_2 a() {
        return k;
    }

    public abstract void c();
}
