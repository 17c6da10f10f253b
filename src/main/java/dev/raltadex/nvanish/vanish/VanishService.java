/*
 * Coordinates vanish state changes. Each enable or disable first sets the session flag, then hides
 * or shows the player through VisibilityService, applies or removes staff mode, optionally records
 * the state in the persistence repository, and sends a message. The session store is the live
 * source of truth. The repository is read only on join, to restore a saved vanish. handleJoin and
 * reapplyVisibility rebuild per-viewer visibility for players already online.
 */
package dev.raltadex.nvanish.vanish;

import dev.raltadex.nvanish.config.ConfigManager;
import dev.raltadex.nvanish.config.Messages;
import dev.raltadex.nvanish.persistence.VanishPersistenceRepository;
import dev.raltadex.nvanish.session.PlayerSession;
import dev.raltadex.nvanish.session.SessionStore;
import dev.raltadex.nvanish.staff.StaffModeService;
import dev.raltadex.nvanish.visibility.VisibilityService;

import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class VanishService {
    private final Plugin plugin;
    private final ConfigManager configManager;
    private final Messages messages;
    private final SessionStore sessionStore;
    private final VanishPersistenceRepository persistenceRepository;
    private final VisibilityService visibilityService;
    private final StaffModeService staffModeService;

    public VanishService(
            Plugin plugin,
            ConfigManager configManager,
            Messages messages,
            SessionStore sessionStore,
            VanishPersistenceRepository persistenceRepository,
            VisibilityService visibilityService,
            StaffModeService staffModeService
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messages = messages;
        this.sessionStore = sessionStore;
        this.persistenceRepository = persistenceRepository;
        this.visibilityService = visibilityService;
        this.staffModeService = staffModeService;
    }

    /**
     * Returns true only when the state changed; an already vanished player gets false and a
     * message only if notify is set.
     */
    public boolean enableVanish(Player player, boolean notify) {
        PlayerSession session = sessionStore.getOrCreate(player.getUniqueId());
        if (session.vanished()) {
            if (notify) {
                messages.send(player, "vanish.already-enabled");
            }
            return false;
        }

        // The flag is set first, so any isVanished check made during the calls below already sees
        // the player as vanished.
        session.vanished(true);
        visibilityService.applyVanish(player);
        staffModeService.applyIfNeeded(player);

        // When persistence is on, each change rewrites the file synchronously through setVanished.
        if (configManager.settings().persistence().enabled()) {
            persistenceRepository.setVanished(player.getUniqueId(), true);
        }

        if (notify) {
            messages.send(player, "vanish.enabled");
        }

        return true;
    }

    public boolean disableVanish(Player player, boolean notify) {
        PlayerSession session = sessionStore.getOrCreate(player.getUniqueId());
        if (!session.vanished()) {
            if (notify) {
                messages.send(player, "vanish.already-disabled");
            }
            return false;
        }

        session.vanished(false);
        visibilityService.removeVanish(player);
        staffModeService.removeIfActive(player);

        if (configManager.settings().persistence().enabled()) {
            persistenceRepository.setVanished(player.getUniqueId(), false);
        }

        if (notify) {
            messages.send(player, "vanish.disabled");
        }

        return true;
    }

    /**
     * The method is chosen by the current session state: a vanished player goes through
     * disableVanish and gets true, because the state changed.
     */
    public boolean toggle(Player player) {
        return isVanished(player.getUniqueId())
                ? disableVanish(player, true)
                : enableVanish(player, true);
    }

    public boolean isVanished(UUID uuid) {
        return sessionStore.isVanished(uuid);
    }

    public void sendStatus(Player player) {
        String enabledState = isVanished(player.getUniqueId()) ? messages.raw("state.enabled") : messages.raw("state.disabled");
        messages.send(player, "vanish.status", Map.of("%state%", enabledState));
    }

    /**
     * For each other online player, both directions are set: whether the joiner sees them, and
     * whether they see the joiner, based on the joiner's current session flag.
     */
    public void handleJoin(Player joinedPlayer) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.equals(joinedPlayer)) {
                continue;
            }

            boolean onlineVanished = isVanished(online.getUniqueId());
            visibilityService.applyForViewer(joinedPlayer, online, onlineVanished);
            visibilityService.applyForViewer(online, joinedPlayer, isVanished(joinedPlayer.getUniqueId()));
        }

        // The restore runs after the loop, so enableVanish then hides the joiner from every
        // non-bypass viewer, overriding the loop's result; notify is false, so the restore is
        // silent.
        if (configManager.settings().persistence().enabled()
                && configManager.settings().persistence().restoreOnJoin()
                && persistenceRepository.isVanished(joinedPlayer.getUniqueId())) {
            enableVanish(joinedPlayer, false);
        }
    }

    public void handleQuit(Player player) {
        // On quit the file is only ever marked vanished; an unvanish is recorded by disableVanish
        // when persistence is on.
        if (!isVanished(player.getUniqueId())) {
            return;
        }

        if (configManager.settings().persistence().enabled()) {
            persistenceRepository.setVanished(player.getUniqueId(), true);
        }
    }

    /**
     * Re-runs the full hide or show for every online player by their session flag, so current
     * bypass and tab-list settings apply to everyone online.
     */
    public void reapplyVisibility() {
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (isVanished(online.getUniqueId())) {
                visibilityService.applyVanish(online);
            } else {
                visibilityService.removeVanish(online);
            }
        }
    }
}
