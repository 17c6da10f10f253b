package dev.raltadex.nvanish.config;

import java.io.File;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Player-facing texts from messages.yml in the plugin data folder; a key missing from the file is
 * sent as the key itself.
 */
public final class Messages {
    private final JavaPlugin plugin;
    private FileConfiguration messages;

    public Messages(JavaPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        // Replaces all earlier texts, so a key removed from the file then shows as its own name.
        this.messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    public String raw(String key) {
        return messages.getString(key, key);
    }

    public void send(CommandSender sender, String key) {
        send(sender, key, Map.of());
    }

    /**
     * Each key of the map is a literal token, such as %state%, replaced by its value.
     */
    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String message = raw(key);
        // Tokens are replaced literally, in the map's iteration order, so a value that contains
        // another token may or may not be replaced.
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            message = message.replace(placeholder.getKey(), placeholder.getValue());
        }
        sender.sendMessage(message);
    }
}
