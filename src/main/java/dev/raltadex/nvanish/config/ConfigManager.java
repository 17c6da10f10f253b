/*
 * Parses the plugin config into an immutable PluginSettings snapshot, built at construction and
 * rebuilt on reload. The shown listeners call settings() on every event rather than caching it, so
 * a reload takes effect everywhere at once; every key has a default, so missing entries never fail
 * parsing.
 */
package dev.raltadex.nvanish.config;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {
    private final JavaPlugin plugin;
    private PluginSettings settings;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.settings = load(plugin.getConfig());
    }

    public void reload() {
        // Reads whatever Bukkit currently holds for the config; NVanish calls reloadConfig first
        // so changes on disk are picked up.
        this.settings = load(plugin.getConfig());
    }

    public PluginSettings settings() {
        return settings;
    }

    /**
     * Each key falls back to its second argument when absent or not of the expected type; for
     * example a config without a staff-mode section gives enabled false, auto-enable-with-vanish
     * true and require-permission true.
     */
    private PluginSettings load(FileConfiguration config) {
        PluginSettings.VisibilitySettings visibility = new PluginSettings.VisibilitySettings(
                config.getBoolean("visibility.hide-from-tab-list", true),
                config.getBoolean("visibility.hide-join-quit-messages", true),
                config.getString("visibility.bypass-permission", "nvanish.bypass")
        );

        PluginSettings.RestrictionSettings restrictions = new PluginSettings.RestrictionSettings(
                config.getBoolean("restrictions.block-item-pickup", true),
                config.getBoolean("restrictions.block-item-drop", true),
                config.getBoolean("restrictions.block-interaction", true),
                config.getBoolean("restrictions.block-damage", true)
        );

        PluginSettings.PersistenceSettings persistence = new PluginSettings.PersistenceSettings(
                config.getBoolean("persistence.enabled", true),
                config.getBoolean("persistence.restore-on-join", true)
        );

        PluginSettings.StaffModeSettings staffMode = new PluginSettings.StaffModeSettings(
                config.getBoolean("staff-mode.enabled", false),
                config.getBoolean("staff-mode.auto-enable-with-vanish", true),
                config.getBoolean("staff-mode.require-permission", true)
        );

        PluginSettings.HookSettings hooks = new PluginSettings.HookSettings(
                config.getBoolean("hooks.placeholderapi", true)
        );

        return new PluginSettings(visibility, restrictions, persistence, staffMode, hooks);
    }
}
