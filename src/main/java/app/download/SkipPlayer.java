/*
 * Wraps a player and redirects next and previous actions to bridge events instead of the wrapped
 * player. T and m0 emit "berikut" when the current media has a next title. y0 and z0 emit
 * "sebelum" when the meta flag "sebelum" is set. Otherwise each call falls through to the wrapped
 * player. H and S0 advertise the extra commands so that controls for them can be enabled.
 */
package app.download;

import androidx.media3.common.Player;

import org.json.JSONObject;

import androidx.media3.common.FlagSet;
import androidx.media3.common.ForwardingPlayer;

public final class SkipPlayer extends ForwardingPlayer {

    public static boolean hasNextEpisode() {
        MediaInfo media = PlayerSession.mediaInfo;
        return (media != null ? media.nextTitle : null) != null;
    }

    @Override
    public final Player.Commands H() {
        // The command set starts as a copy of the wrapped player's commands. 8 and 9 are added
        // when a next title exists, and 6 and 7 when the "sebelum" flag is set.
        Player.Commands commands = ((Player) b).H();
        FlagSet.Builder builder = new FlagSet.Builder();
        builder.b(commands.a);
        if (hasNextEpisode()) {
            builder.a(9);
            builder.a(8);
        }
        if (PlayerSession.isBeforeEnabled()) {
            builder.a(7);
            builder.a(6);
        }
        return new Player.Commands(builder.d());
    }

    @Override
    public final boolean S0(int command) {
        Player player = (Player) this.b;
        // Commands 8 and 9 are reported available when a next title exists, and 6 when the
        // "sebelum" flag is set. All other commands, including 7, are answered by the wrapped
        // player.
        if (command != 6) {
            if (command != 8 && command != 9) {
                return player.S0(command);
            }
            if (hasNextEpisode() || player.S0(command)) {
                return true;
            }
        } else {
            if (PlayerSession.isBeforeEnabled() || player.S0(command)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void T() {
        if (hasNextEpisode()) {
            PlayerSession.emit("berikut", new JSONObject());
            return;
        }
        super.T();
    }

    @Override
    public final void m0() {
        if (hasNextEpisode()) {
            PlayerSession.emit("berikut", new JSONObject());
            return;
        }
        super.m0();
    }

    @Override
    public final void y0() {
        if (PlayerSession.isBeforeEnabled()) {
            PlayerSession.emit("sebelum", new JSONObject());
            return;
        }
        super.y0();
    }

    @Override
    public final void z0() {
        if (PlayerSession.isBeforeEnabled()) {
            PlayerSession.emit("sebelum", new JSONObject());
            return;
        }
        super.z0();
    }

    public SkipPlayer(int mode, Object player) {
        super(mode, player);
    }
}
