/*
 * Immutable tree of settings, one nested record per config section; ConfigManager builds a fresh
 * instance on each load and holds all the defaults, so nothing here has a default value.
 */
package dev.raltadex.nvanish.config;

public record PluginSettings(
        VisibilitySettings visibility,
        RestrictionSettings restrictions,
        PersistenceSettings persistence,
        StaffModeSettings staffMode,
        HookSettings hooks) {

    /**
     * bypassPermission holds a permission node string, defaulting to nvanish.bypass when the key
     * is missing.
     */
    public record VisibilitySettings(
            boolean hideFromTabList,
            boolean hideJoinQuitMessages,
            String bypassPermission) {
    }

    public record RestrictionSettings(
            boolean blockItemPickup,
            boolean blockItemDrop,
            boolean blockInteraction,
            boolean blockDamage) {
    }

    public record PersistenceSettings(
            boolean enabled,
            boolean restoreOnJoin) {
    }

    public record StaffModeSettings(
            boolean enabled,
            boolean autoEnableWithVanish,
            boolean requirePermission) {
    }

    public record HookSettings(boolean placeholderApi) {
    }
}
