package window;

/** Stand-in for WindowInsetsControllerCompat as the video player uses it. */
public interface WindowController {
    void hideSystemBars();

    void applyImmersiveBehavior();
}
