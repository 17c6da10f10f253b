/*
 * Routes join and quit events to VanishService and, when hide-join-quit-messages is on, clears the
 * broadcast message for vanished players.
 */
package dev.raltadex.nvanish.listener;

import dev.raltadex.nvanish.config.ConfigManager;
import dev.raltadex.nvanish.vanish.VanishService;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerConnectionListener implements Listener {
    private final ConfigManager configManager;
    private final VanishService vanishService;

    public PlayerConnectionListener(ConfigManager configManager, VanishService vanishService) {
        this.configManager = configManager;
        this.vanishService = vanishService;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        // handleJoin runs before the vanish check, so any vanish state it restores is already in
        // place when deciding whether to hide the join message.
        vanishService.handleJoin(event.getPlayer());
        if (configManager.settings().visibility().hideJoinQuitMessages() && vanishService.isVanished(event.getPlayer().getUniqueId())) {
            event.joinMessage(null);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // The check must precede handleQuit so it sees the player's vanish state as it was while
        // they were still online.
        if (configManager.settings().visibility().hideJoinQuitMessages() && vanishService.isVanished(event.getPlayer().getUniqueId())) {
            event.quitMessage(null);
        }
        vanishService.handleQuit(event.getPlayer());
    }
}
