/*
 * Starts the plugin: onEnable writes the default config and messages files, builds the shared
 * services in dependency order, then registers commands and listeners, restores saved vanish
 * states for players already online, and attaches the PlaceholderAPI expansion. The same
 * ConfigManager, SessionStore and VanishService instances are passed to every collaborator, so a
 * reload that swaps the settings inside ConfigManager reaches listeners and commands without
 * registering them again. onDisable detaches the expansion and saves persisted state, while
 * reloadPlugin re-reads files and reapplies visibility.
 */
package dev.raltadex;

import dev.raltadex.nvanish.adapter.PlaceholderApiHook;
import dev.raltadex.nvanish.adapter.PlayerListAdapter;
import dev.raltadex.nvanish.adapter.ReflectionPlayerListAdapter;
import dev.raltadex.nvanish.command.NVanishCommand;
import dev.raltadex.nvanish.command.VanishCommand;
import dev.raltadex.nvanish.config.ConfigManager;
import dev.raltadex.nvanish.config.Messages;
import dev.raltadex.nvanish.listener.PlayerConnectionListener;
import dev.raltadex.nvanish.listener.VanishRestrictionListener;
import dev.raltadex.nvanish.persistence.VanishPersistenceRepository;
import dev.raltadex.nvanish.session.SessionStore;
import dev.raltadex.nvanish.staff.StaffModeService;
import dev.raltadex.nvanish.vanish.VanishService;
import dev.raltadex.nvanish.visibility.VisibilityService;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class NVanish extends JavaPlugin {
    private ConfigManager configManager;
    private Messages messages;
    private SessionStore sessionStore;
    private VanishPersistenceRepository persistenceRepository;
    private VisibilityService visibilityService;
    private StaffModeService staffModeService;
    private VanishService vanishService;
    private PlaceholderApiHook placeholderApiHook;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // With replace set to false, saveResource copies messages.yml out of the jar only when no
        // file exists yet, so edits on disk survive restarts; both files must exist before
        // ConfigManager and Messages read them below.
        saveResource("messages.yml", false);
        this.configManager = new ConfigManager(this);
        this.messages = new Messages(this);
        this.sessionStore = new SessionStore();
        this.persistenceRepository = new VanishPersistenceRepository(this);
        // Created once and handed to VisibilityService; the adapter checks at construction whether
        // this server's Player type offers setListed.
        PlayerListAdapter playerListAdapter = new ReflectionPlayerListAdapter();
        this.visibilityService = new VisibilityService(this, configManager, playerListAdapter);
        this.staffModeService = new StaffModeService(configManager, sessionStore);
        // Built last because it takes every earlier service as a dependency.
        this.vanishService = new VanishService(this, configManager, messages, sessionStore, persistenceRepository, visibilityService, staffModeService);

        // Restoring states comes after commands and listeners are in place, and the placeholder
        // hook is attached last, so its first request already sees restored vanish states.
        registerCommands();
        registerListeners();
        restorePersistedStates();
        refreshPlaceholderHook();
    }

    @Override
    public void onDisable() {
        unregisterPlaceholderHook();
        // If onEnable threw before configManager was assigned, the field is still null and this
        // guard skips the save; with persistence disabled nothing is written.
        if (configManager != null && configManager.settings().persistence().enabled()) {
            persistenceRepository.save();
        }
    }

    /**
     * Returns true when every step completes and false after logging the exception message; a
     * failure part-way leaves the earlier steps applied.
     */
    public boolean reloadPlugin() {
        try {
            // Must run first, because configManager.reload reads plugin.getConfig(), which
            // otherwise still returns the previously loaded contents.
            reloadConfig();
            configManager.reload();
            messages.reload();
            if (configManager.settings().persistence().enabled()) {
                persistenceRepository.load();
            }
            vanishService.reapplyVisibility();
            // Re-evaluated on each reload, so switching the placeholderapi hook setting off
            // unregisters the expansion and switching it on registers a fresh one.
            refreshPlaceholderHook();
            return true;
        } catch (Exception exception) {
            getLogger().severe("Reload failed: " + exception.getMessage());
            return false;
        }
    }

    private void registerCommands() {
        VanishCommand vanishCommand = new VanishCommand(vanishService, messages);
        PluginCommand vanish = getCommand("vanish");
        // getCommand returns null when the name is not declared in the plugin descriptor; the
        // command is then skipped instead of failing startup.
        if (vanish != null) {
            vanish.setExecutor(vanishCommand);
            vanish.setTabCompleter(vanishCommand);
        }

        NVanishCommand nVanishCommand = new NVanishCommand(this, messages);
        PluginCommand nvanish = getCommand("nvanish");
        if (nvanish != null) {
            nvanish.setExecutor(nVanishCommand);
            nvanish.setTabCompleter(nVanishCommand);
        }
    }

    private void registerListeners() {
        Bukkit.getPluginManager().registerEvents(new PlayerConnectionListener(configManager, vanishService), this);
        Bukkit.getPluginManager().registerEvents(new VanishRestrictionListener(configManager, vanishService), this);
    }

    /**
     * Covers players already online when the plugin enables; only players whose UUID the
     * repository marks as vanished are touched, and nothing runs when persistence is disabled.
     */
    private void restorePersistedStates() {
        if (!configManager.settings().persistence().enabled()) {
            return;
        }
        persistenceRepository.load();
        Bukkit.getOnlinePlayers().forEach(player -> {
            if (persistenceRepository.isVanished(player.getUniqueId())) {
                vanishService.enableVanish(player, false);
            }
        });
    }

    private void refreshPlaceholderHook() {
        // Any existing expansion is removed first, so repeated calls never leave two
        // registrations; a new one is made only when the hook setting is on and PlaceholderAPI is
        // enabled.
        unregisterPlaceholderHook();
        if (!configManager.settings().hooks().placeholderApi()) {
            return;
        }
        if (!Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return;
        }
        this.placeholderApiHook = new PlaceholderApiHook(this, vanishService, sessionStore);
        placeholderApiHook.register();
    }

    private void unregisterPlaceholderHook() {
        if (placeholderApiHook != null) {
            placeholderApiHook.unregister();
            // Clearing the field makes repeated calls from onDisable and refreshPlaceholderHook
            // harmless.
            placeholderApiHook = null;
        }
    }
}
