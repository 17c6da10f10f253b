// Stand-in for the Paper API.
package org.bukkit.projectiles;

/**
 * Empty here; the real interface declares launchProjectile methods.
 */
public interface ProjectileSource {
}
