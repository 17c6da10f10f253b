/*
 * Exposes vanish and staff-mode state to PlaceholderAPI under the nvanish identifier, so
 * placeholders such as nvanish_status resolve to on or off; NVanish creates and registers it only
 * when the hook setting is on.
 */
package dev.raltadex.nvanish.adapter;

import dev.raltadex.NVanish;
import dev.raltadex.nvanish.session.SessionStore;
import dev.raltadex.nvanish.vanish.VanishService;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlaceholderApiHook extends PlaceholderExpansion {
    private final NVanish plugin;
    private final VanishService vanishService;
    private final SessionStore sessionStore;

    public PlaceholderApiHook(NVanish plugin, VanishService vanishService, SessionStore sessionStore) {
        this.plugin = plugin;
        this.vanishService = vanishService;
        this.sessionStore = sessionStore;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "nvanish";
    }

    @Override
    public @NotNull String getAuthor() {
        return "exampledev";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /**
     * Returning true keeps the expansion registered across PlaceholderAPI's own reloads; NVanish
     * unregisters it itself on disable and reload.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // A missing player yields off rather than null, so the placeholder still renders text.
        if (player == null || player.getUniqueId() == null) {
            return "off";
        }
        // Params are lower-cased first, so STATUS and status match the same case; unknown params
        // return null, which PlaceholderAPI treats as an unrecognised placeholder.
        return switch (params.toLowerCase()) {
            case "status" -> vanishService.isVanished(player.getUniqueId()) ? "on" : "off";
            case "staff_mode" -> sessionStore.getOrCreate(player.getUniqueId()).staffMode() ? "on" : "off";
            default -> null;
        };
    }
}
