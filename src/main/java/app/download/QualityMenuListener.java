/*
 * Turns a quality-menu selection into a "mutu" event on the bridge carrying "hemat" for item id 2
 * and "auto" for any other id.
 */
package app.download;

import android.view.MenuItem;
import android.widget.PopupMenu;

import org.json.JSONObject;

public final class QualityMenuListener implements PopupMenu.OnMenuItemClickListener {

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            String value = item.getItemId() == 2 ? "hemat" : "auto";
            JSONObject object = new JSONObject().put("nilai", value);
            PlayerSession.emit("mutu", object);
            return true;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
