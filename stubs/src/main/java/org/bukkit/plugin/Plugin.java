// Stand-in for the Paper API: a plug-in that the plugin manager enables and disables by name.
package org.bukkit.plugin;

public interface Plugin {
    /**
     * Only getName is abstract here, so a lambda can be a plug-in.
     */
    String getName();

    default void onEnable() {
    }

    default void onDisable() {
    }
}
