/*
 * Turns a subtitle-style menu selection into an updateSubtitleStyle call that changes only the
 * size or only the background.
 */
package app.download;

import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.List;

import kotlin.Pair;

public final class TrackMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final List items;

    public TrackMenuListener(List items) {
        this.items = items;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The item id is the index into the shared option list. Group 1 changes the size; any
        // other group changes the background.
        String key = (String) ((Pair) this.items.get(item.getItemId())).getFirst();
        if (item.getGroupId() == 1) {
            PlayerSession.updateSubtitleStyle(key, null);
            return true;
        }
        PlayerSession.updateSubtitleStyle(null, key);
        return true;
    }
}
