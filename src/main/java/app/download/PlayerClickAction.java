/*
 * Handles clicks for several player-screen controls, with kind choosing the action. Some actions
 * act on the activity directly: picture-in-picture, closing the screen, and hiding buttons. Others
 * read the shared PlayerSession state or emit events to the JS bridge through it. The two popup
 * menus hand their selections to QualityMenuListener and TrackMenuListener, which depend on the
 * item ids assigned here.
 */
package app.download;

import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import kotlin.Pair;

import stream.layarrumah.app.PemutarVideoActivity;

import androidx.media3.exoplayer.ExoPlayerImpl;

public final class PlayerClickAction implements View.OnClickListener {

    public final int kind;

    public final PemutarVideoActivity activity;

    public PlayerClickAction(PemutarVideoActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        PemutarVideoActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                {
                    // Picture-in-picture is attempted only when supported, and any failure to
                    // enter it is ignored.
                    if (activity.isPipSupported()) {
                        try {
                            activity.enterPictureInPictureMode(PemutarVideoActivity.buildPipParams());
                        } catch (Exception e) {
                        }
                    }
                    return;
                }
            case 1:
                {
                    // The value 8 is View.GONE; the button is hidden before either branch runs.
                    activity.nextButton.setVisibility(8);
                    // showingNextHint closes the screen; otherwise the bridge gets "berikut".
                    if (activity.showingNextHint) {
                        activity.finish();
                    } else {
                        PlayerSession.emit("berikut", new JSONObject());
                    }
                    return;
                }
            case 2:
                {
                    activity.skipIntroButton.setVisibility(8);
                    MediaInfo media = PlayerSession.mediaInfo;
                    if (media != null) {
                        double introEnd = media.introEnd;
                        // introEnd is in seconds and is converted to milliseconds, so 85.5 becomes
                        // 85500. A value of zero or less means no seek happens.
                        if (introEnd > 0.0) {
                            ExoPlayerImpl player = PlayerSession.player;
                            if (player != null) {
                                player.Y0(5, (long) (introEnd * 1000));
                            }
                        }
                    }
                    return;
                }
            case 3:
                activity.finish();
                return;
            case 4:
                {
                    PopupMenu menu = new PopupMenu(activity, view);
                    // The item ids 1 and 2 matter: QualityMenuListener maps id 2 to "hemat" and
                    // any other id to "auto".
                    menu.getMenu().add(0, 1, 0, activity.getString(2131755137));
                    menu.getMenu().add(0, 2, 1, activity.getString(2131755139));
                    menu.setOnMenuItemClickListener(new QualityMenuListener());
                    menu.show();
                    return;
                }
            default:
                {
                    PopupMenu menu = new PopupMenu(activity, view);
                    // Each key is the value stored in MediaInfo and passed to updateSubtitleStyle;
                    // the second element of each pair is its title string resource.
                    Pair[] options = new Pair[7];
                    options[0] = new Pair("kecil", Integer.valueOf(2131755148));
                    options[1] = new Pair("sedang", Integer.valueOf(2131755151));
                    options[2] = new Pair("besar", Integer.valueOf(2131755146));
                    options[3] = new Pair("raksasa", Integer.valueOf(2131755150));
                    options[4] = new Pair("gelap", Integer.valueOf(2131755147));
                    options[5] = new Pair("pekat", Integer.valueOf(2131755149));
                    options[6] = new Pair("tanpa", Integer.valueOf(2131755152));
                    List list = kotlin.collections.ArraysKt.asList(options);
                    MediaInfo media = PlayerSession.mediaInfo;
                    // Empat pilihan pertama = ukuran (grup 1), sisanya = latar (grup 2)
                    for (int index = 0; index < list.size(); index++) {
                        Pair option = (Pair) list.get(index);
                        String key = (String) option.getFirst();
                        int titleRes = ((Number) option.getSecond()).intValue();
                        int group = index < 4 ? 1 : 2;
                        // The item id equals the list index, which TrackMenuListener uses to look
                        // the key up again.
                        MenuItem item = menu.getMenu().add(group, index, index, activity.getString(titleRes));
                        item.setCheckable(true);
                        // An item is checked when its key equals either the current size or the
                        // current background, so each group marks its own current choice.
                        item.setChecked(Objects.equals(key, media != null ? media.subtitleSize : null)
                                || Objects.equals(key, media != null ? media.subtitleBackground : null));
                    }
                    // The same list is handed over so that the item ids map back to the keys.
                    menu.setOnMenuItemClickListener(new TrackMenuListener(list));
                    menu.show();
                    return;
                }
        }
    }
}
