/*
 * Turns on flight for a vanishing player when the config allows it, and restores their earlier
 * flight settings when they leave vanish. The session's staffMode flag guards both directions, so
 * repeated calls do nothing. The saved flight values stay in the same session between the two
 * calls.
 */
package dev.raltadex.nvanish.staff;

import dev.raltadex.nvanish.config.ConfigManager;
import dev.raltadex.nvanish.session.PlayerSession;
import dev.raltadex.nvanish.session.SessionStore;
import dev.raltadex.nvanish.util.Permission;

import org.bukkit.entity.Player;

public final class StaffModeService {
    private final ConfigManager configManager;
    private final SessionStore sessionStore;

    public StaffModeService(ConfigManager configManager, SessionStore sessionStore) {
        this.configManager = configManager;
        this.sessionStore = sessionStore;
    }

    public void applyIfNeeded(Player player) {
        if (!configManager.settings().staffMode().enabled()) {
            return;
        }
        if (!configManager.settings().staffMode().autoEnableWithVanish()) {
            return;
        }
        // Permission is checked only when the config demands it; otherwise every player who passes
        // the first two checks gets staff mode.
        if (configManager.settings().staffMode().requirePermission() && !player.hasPermission(Permission.STAFF_MODE)) {
            return;
        }

        PlayerSession session = sessionStore.getOrCreate(player.getUniqueId());
        if (session.staffMode()) {
            return;
        }

        // Captured before the setters below overwrite them.
        session.previousAllowFlight(player.getAllowFlight());
        session.previousFlying(player.isFlying());

        // Allow-flight must be set before flying, because Bukkit rejects setFlying(true) for a
        // player who is not allowed to fly.
        player.setAllowFlight(true);
        player.setFlying(true);
        session.staffMode(true);
    }

    public void removeIfActive(Player player) {
        PlayerSession session = sessionStore.getOrCreate(player.getUniqueId());
        if (!session.staffMode()) {
            return;
        }

        // Flying is restored while flight is still allowed, so a previous flying=true value is
        // accepted before allow-flight is turned back off.
        player.setFlying(session.previousFlying());
        player.setAllowFlight(session.previousAllowFlight());
        session.staffMode(false);
    }
}
