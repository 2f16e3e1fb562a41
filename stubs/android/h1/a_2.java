package h1;

import window.WindowController;

/**
 * Stand-in for WindowInsetsControllerCompat's impl base (D = hide system bars, Q = swipe shows
 * them for a while, R = show them).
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
}
