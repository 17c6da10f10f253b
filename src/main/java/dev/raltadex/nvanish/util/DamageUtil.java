package dev.raltadex.nvanish.util;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class DamageUtil {
    private DamageUtil() {
    }

    /**
     * Returns the player who dealt the damage, by hand or with a projectile they shot, else null.
     */
    public static Player resolveDamager(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) {
            return player;
        }
        // Projectiles from mobs, dispensers or with no shooter at all give null.
        if (event.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            return shooter;
        }
        return null;
    }
}
