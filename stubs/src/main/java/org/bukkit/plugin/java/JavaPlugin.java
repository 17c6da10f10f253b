// Stand-in for the Paper API: reads plugin.yml from the plug-in's class path and keeps its files in
// plugins/<name> under the working directory, as a server does.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    protected JavaPlugin() {
        this.description = new PluginDescriptionFile(getResource("plugin.yml"));
        this.dataFolder = new File("plugins", description.getName());
        description.getCommands().keySet().forEach(name -> commands.put(name, new PluginCommand(name)));
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getName());
    }

    /**
     * Null for a command that plugin.yml does not declare.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Unlike Bukkit, this does not set the bundled config.yml as defaults, so keys missing
        // from the file read as absent.
        this.config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    public void saveResource(String name, boolean replace) {
        File target = new File(dataFolder, name);
        if (target.exists() && !replace) {
            return;
        }
        // A resource absent from the class path fails here with a NullPointerException from
        // Files.copy, where Bukkit throws IllegalArgumentException.
        try (InputStream stream = getResource(name)) {
            dataFolder.mkdirs();
            Files.copy(stream, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private InputStream getResource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }
}
