/*
 * Cancels item pickup, item drop, interaction and damage dealing for vanished players, each behind
 * its own restriction toggle that is read on every event, so a reload changes behaviour
 * immediately.
 */
package dev.raltadex.nvanish.listener;

import dev.raltadex.nvanish.config.ConfigManager;
import dev.raltadex.nvanish.util.DamageUtil;
import dev.raltadex.nvanish.vanish.VanishService;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public final class VanishRestrictionListener implements Listener {
    private final ConfigManager configManager;
    private final VanishService vanishService;

    public VanishRestrictionListener(ConfigManager configManager, VanishService vanishService) {
        this.configManager = configManager;
        this.vanishService = vanishService;
    }

    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (!configManager.settings().restrictions().blockItemPickup()) {
            return;
        }
        // Pickup events fire for any entity, so mobs and other non-player pickers are left alone.
        if (event.getEntity() instanceof Player player && vanishService.isVanished(player.getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (!configManager.settings().restrictions().blockItemDrop()) {
            return;
        }
        if (vanishService.isVanished(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (!configManager.settings().restrictions().blockInteraction()) {
            return;
        }
        // PlayerInteractEvent fires for clicks on blocks and in the air, so with this toggle on a
        // vanished player cannot, for example, open containers or press buttons.
        if (vanishService.isVanished(event.getPlayer().getUniqueId())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!configManager.settings().restrictions().blockDamage()) {
            return;
        }
        // Only damage dealt by a vanished player is blocked; when resolveDamager yields no player
        // the hit goes through, and damage taken by a vanished player is not handled here.
        Player damager = DamageUtil.resolveDamager(event);
        if (damager != null && vanishService.isVanished(damager.getUniqueId())) {
            event.setCancelled(true);
        }
    }
}
