/*
 * Shows or hides players from each other through Bukkit's per-viewer hide and show, with this
 * plugin as the owner, and controls tab-list listing through an adapter. A viewer holding the
 * configured bypass permission keeps seeing vanished players. applyVanish and removeVanish handle
 * one target for all online viewers. applyForViewer settles a single viewer-target pair, which
 * VanishService uses when a player joins.
 */
package dev.raltadex.nvanish.visibility;

import dev.raltadex.nvanish.adapter.PlayerListAdapter;
import dev.raltadex.nvanish.config.ConfigManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class VisibilityService {
    private final Plugin plugin;
    private final ConfigManager configManager;
    private final PlayerListAdapter playerListAdapter;

    public VisibilityService(Plugin plugin, ConfigManager configManager, PlayerListAdapter playerListAdapter) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.playerListAdapter = playerListAdapter;
    }

    public void applyVanish(Player target) {
        String bypassPermission = configManager.settings().visibility().bypassPermission();
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (viewer.equals(target)) {
                continue;
            }

            if (viewer.hasPermission(bypassPermission)) {
                // Bypass viewers are shown explicitly, so a viewer who gained the permission after
                // an earlier hide sees the target again.
                viewer.showPlayer(plugin, target);
            } else {
                viewer.hidePlayer(plugin, target);
            }
        }

        // Tab-list hiding depends on the current setting; removeVanish relists whatever it is.
        if (configManager.settings().visibility().hideFromTabList()) {
            playerListAdapter.setListed(target, false);
        }
    }

    public void removeVanish(Player target) {
        for (Player viewer : Bukkit.getOnlinePlayers()) {
            if (!viewer.equals(target)) {
                viewer.showPlayer(plugin, target);
            }
        }

        playerListAdapter.setListed(target, true);
    }

    /**
     * Unlike applyVanish, this leaves the tab list alone; a non-vanished target is shown to the
     * viewer, while a vanished one is shown only to bypass holders.
     */
    public void applyForViewer(Player viewer, Player target, boolean targetVanished) {
        if (viewer.equals(target)) {
            return;
        }

        String bypassPermission = configManager.settings().visibility().bypassPermission();
        if (!targetVanished) {
            viewer.showPlayer(plugin, target);
            return;
        }

        if (viewer.hasPermission(bypassPermission)) {
            viewer.showPlayer(plugin, target);
        } else {
            viewer.hidePlayer(plugin, target);
        }
    }
}
