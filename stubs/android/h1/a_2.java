package h1;

import window.WindowController;

/**
 * Stand-in for WindowInsetsControllerCompat's impl base (D = hide system bars, Q = swipe shows
 * them for a while, R = show them), which also carries AbstractList's range check.
 */
public abstract class a_2 implements WindowController {
    public abstract void D();

    public abstract void Q();

    public abstract void R();

    @Override
    public void hideSystemBars() {
        D();
    }

    @Override
    public void applyImmersiveBehavior() {
        Q();
    }

    public static void k(int fromIndex, int toIndex, int size) {
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }
}
