/*
 * Applies one of two edits to a MediaController, chosen by kind. Kind 0 runs only when R0() is
 * non-zero. It calls j0 on the range from one past I0() up to R0(), then, if the stored URL is
 * non-empty, builds an item and passes it to S0 on the controller's field c. Kind 1 scans the
 * controller's entries for the first one whose identifier string equals the stored URL and hands a
 * rebuilt item to p0 at that index. Both kinds build items through MainActivity.buildMediaItem
 * from the same url, activity and title, and both return Unit.
 */
package app.download;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import stream.layarrumah.app.MainActivity;

import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Log;

import androidx.media3.session.MediaController;
import androidx.media3.session.MediaControllerImplBase;

public final class AddMediaItemAction implements Function1 {
    /**
     * kind is set only by the constructor that runs: the (url, activity, title) order gives 0 and
     * the (activity, url, title) order gives 1.
     */
    public final int kind;
    public final String url, title;
    public final MainActivity activity;

    public AddMediaItemAction(String url, MainActivity activity, String title) {
        this.kind = 0;
        this.url = url;
        this.activity = activity;
        this.title = title;
    }

    public AddMediaItemAction(MainActivity activity, String url, String title) {
        this.kind = 1;
        this.activity = activity;
        this.url = url;
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case  0: {
                MediaController controller = (MediaController)obj;

                // Item setelah yang sedang diputar dibuang, lalu item berikutnya
                // ditambahkan bila URL-nya ada.
                if (controller.R0() != 0) {
                    // Example: if I0() returns 2, nextIndex is 3, and j0 is called only when R0()
                    // is above 3, so it never gets an empty or reversed range.
                    final int nextIndex = controller.I0() + 1;

                    if (controller.R0() > nextIndex) {
                        controller.j0(nextIndex, controller.R0());
                    }

                    final String url = this.url;

                    // A null or empty URL skips building, so no item is added, but any j0 call
                    // above has already happened.
                    if (url != null && url.length() != 0) {
                        final MediaItem mediaItem = MainActivity.buildMediaItem(url, this.activity, this.title);

                        controller.Y0();

                        final MediaControllerImplBase mediaControllerImplLegacy = controller.c;

                        // When N0() is false the built item is only logged and dropped; there is
                        // no retry.
                        if (!mediaControllerImplLegacy.N0()) {
                            Log.w("MediaController", "The controller is not connected. Ignoring addMediaItem().");
                        } else {
                            mediaControllerImplLegacy.S0(mediaItem);
                        }
                    }
                }

                return Unit.INSTANCE;
            }

            // Every kind other than 0 lands here; the constructors only ever set 0 or 1.
            default: {
                final MediaController mediaController = (MediaController)obj;

                final int count = mediaController.R0();

                Integer matchingIndex = null;
                // IntRange(0, count - 1) is empty when count is 0, so the loop is skipped and
                // matchingIndex stays null.
                for (Integer index : new kotlin.ranges.IntRange(0, count - 1)) {
                    // areEqual tolerates nulls on either side, and break keeps the first matching
                    // index.
                    if (kotlin.jvm.internal.Intrinsics.areEqual(mediaController.R().m(index, mediaController.a, 0L).c.a, this.url)) {
                        matchingIndex = index;
                        break;
                    }
                }

                final Integer index = matchingIndex;

                // With no match the controller is left untouched.
                if (index != null) {
                    mediaController.p0(index, MainActivity.buildMediaItem(this.url, this.activity, this.title));
                }

                return Unit.INSTANCE;
            }
        }
    }
}
