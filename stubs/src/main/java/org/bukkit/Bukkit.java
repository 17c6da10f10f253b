// Stand-in for the Paper API: only what NVanish, the example host and the tests call.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    private static final PluginManager PLUGIN_MANAGER = new PluginManager();
    private static final List<Player> ONLINE_PLAYERS = new ArrayList<>();

    private Bukkit() {
    }

    public static PluginManager getPluginManager() {
        return PLUGIN_MANAGER;
    }

    /**
     * The live collection: the host adds a player on join and removes them on quit.
     */
    public static Collection<Player> getOnlinePlayers() {
        // Mutable here; Paper's view cannot be modified.
        return ONLINE_PLAYERS;
    }
}
