// Stand-in for the Paper API: the host's player, with the permissions it was given.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.projectiles.ProjectileSource;

public class Player extends CommandSender implements Entity, OfflinePlayer, ProjectileSource {
    private final UUID uniqueId;
    private final Set<UUID> hidden = new HashSet<>();
    private boolean allowFlight;
    private boolean flying;
    private boolean listed = true;

    public Player(String name, Collection<String> permissions) {
        super(name, permissions);
        // The same id for the same name in every run, as an offline-mode server gives it.
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    public void hidePlayer(Plugin plugin, Player player) {
        hidden.add(player.getUniqueId());
    }

    public void showPlayer(Plugin plugin, Player player) {
        hidden.remove(player.getUniqueId());
    }

    public boolean canSee(Player player) {
        return !hidden.contains(player.getUniqueId());
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        // A player who may no longer fly falls.
        flying = flying && allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        this.flying = flying;
    }

    public boolean isListed() {
        return listed;
    }

    public void setListed(boolean listed) {
        this.listed = listed;
    }
}
