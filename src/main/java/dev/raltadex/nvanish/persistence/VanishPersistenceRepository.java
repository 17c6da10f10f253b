/*
 * Keeps the set of vanished player UUIDs in memory and mirrors it to a YAML string list in the
 * plugin's data folder. load replaces the in-memory set with the file's contents. setVanished
 * changes one entry and then rewrites the whole file. isVanished reads only memory, so it reflects
 * earlier saves only after load has run. Every public method synchronizes on the instance.
 */
package dev.raltadex.nvanish.persistence;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class VanishPersistenceRepository {
    private final JavaPlugin plugin;
    private final File file;
    private final Set<UUID> vanished = new HashSet<>();

    public VanishPersistenceRepository(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "vanished.yml");
    }

    public synchronized void load() {
        // Clearing first means a missing file leaves the set empty instead of keeping stale
        // entries.
        vanished.clear();
        if (!file.exists()) {
            return;
        }

        YamlConfiguration yamlConfiguration = YamlConfiguration.loadConfiguration(file);
        for (String entry : yamlConfiguration.getStringList("vanished")) {
            // UUID.fromString throws IllegalArgumentException on malformed text, so bad entries
            // are skipped and the rest still load.
            try {
                vanished.add(UUID.fromString(entry));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public synchronized void save() {
        YamlConfiguration yamlConfiguration = new YamlConfiguration();
        // Entries are written as UUID strings, the form load parses back; the set is unordered, so
        // list order in the file can vary.
        yamlConfiguration.set("vanished", vanished.stream().map(UUID::toString).collect(Collectors.toList()));
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            yamlConfiguration.save(file);
        } catch (IOException exception) {
            plugin.getLogger().severe("Could not save vanished.yml: " + exception.getMessage());
        }
    }

    public synchronized void setVanished(UUID uuid, boolean state) {
        if (state) {
            vanished.add(uuid);
        } else {
            vanished.remove(uuid);
        }
        save();
    }

    public synchronized boolean isVanished(UUID uuid) {
        return vanished.contains(uuid);
    }
}
