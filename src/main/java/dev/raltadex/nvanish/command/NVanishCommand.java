/*
 * Handles /nvanish, whose only accepted form is one "reload" word in any case: any other argument
 * count or word gets the usage message, a sender without the reload permission is refused, and
 * otherwise the sender hears success or failure from the boolean that reloadPlugin returns. Tab
 * completion offers reload while the typed first word is a prefix of it.
 */
package dev.raltadex.nvanish.command;

import dev.raltadex.NVanish;
import dev.raltadex.nvanish.config.Messages;
import dev.raltadex.nvanish.util.Permission;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * /nvanish reload re-reads the files and reapplies visibility; the console may run it too.
 */
public final class NVanishCommand implements CommandExecutor, TabCompleter {
    private final NVanish plugin;
    private final Messages messages;

    public NVanishCommand(NVanish plugin, Messages messages) {
        this.plugin = plugin;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The usage check runs before the permission check, so a sender without the permission who
        // types a wrong argument sees the usage, not a refusal.
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) {
            messages.send(sender, "nvanish.usage");
            return true;
        }
        if (!sender.hasPermission(Permission.RELOAD_COMMAND)) {
            messages.send(sender, "command.no-permission");
            return true;
        }
        messages.send(sender, plugin.reloadPlugin() ? "reload.success" : "reload.failure");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return args.length == 1 && "reload".startsWith(args[0].toLowerCase()) ? List.of("reload") : List.of();
    }
}
