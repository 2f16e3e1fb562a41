/*
 * Applied to a MediaController, builds an item from the stored URL and title and then either
 * replaces the controller's item wholesale or swaps it in place. The full path runs when P0() is
 * null, its first field differs from the URL, or e() returns 1; otherwise p0 is called at I0().
 * autoPlay gates the f0(0) and A0 calls at the end.
 */
package app.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import stream.layarrumah.app.MainActivity;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerImplBase;

public final class SetMediaItemAction implements Function1 {
    public final String url, title;
    public final MainActivity activity;
    public final boolean autoPlay;

    public SetMediaItemAction(MainActivity activity, String url, String title, boolean autoPlay) {
        this.activity = activity;
        this.url = url;
        this.title = title;
        this.autoPlay = autoPlay;
    }

    @Override
    public final Object invoke(Object obj) {
        MediaController controller = (MediaController)obj;

        final MainActivity activity = this.activity;
        final String url = this.url;
        // The item is built before the branch, so both paths use the same instance.
        final MediaItem mediaItem = MainActivity.buildMediaItem(url, activity, this.title);
        final MediaItem currentMediaItem = controller.P0();
        final boolean autoPlay = this.autoPlay;

        // Item diganti penuh bila URL berbeda atau pemutar sedang idle.
        if (currentMediaItem == null || !kotlin.jvm.internal.Intrinsics.areEqual(currentMediaItem.a, url) || controller.e() == 1) {
            controller.Y0();
            final MediaControllerImplBase mediaControllerImplLegacy = controller.c;

            Assertions.checkNotNull(mediaItem, "mediaItems must not be null");

            // When N0() is false the item is only logged and dropped, yet f() below still runs.
            if (!mediaControllerImplLegacy.N0()) {
                Log.w("MediaController", "The controller is not connected. Ignoring setMediaItem().");
            } else {
                mediaControllerImplLegacy.U0(mediaItem);
            }

            controller.f();
        } else {
            // When the URL matches, the item is replaced at I0() instead of resetting, and f0(0)
            // is called only with autoPlay and e() equal to 4.
            controller.p0(controller.I0(), mediaItem);
            if (autoPlay && controller.e() == 4) controller.f0(0);
        }

        // A0 runs after either path, but only when autoPlay is true.
        if (autoPlay) controller.A0();

        return Unit.INSTANCE;
    }
}
