/*
 * Single operation that marks a player listed or unlisted, implemented by
 * ReflectionPlayerListAdapter.
 */
package dev.raltadex.nvanish.adapter;

import org.bukkit.entity.Player;

public interface PlayerListAdapter {
    void setListed(Player player, boolean listed);
}
