/*
 * Handles /vanish for players only: it refuses non-player senders, then players without the vanish
 * permission, and passes each valid form to VanishService, which switches the state and sends the
 * replies. Subcommands match in any case, and an unknown word gets the usage message. Completion
 * filters the three options by the typed prefix.
 */
package dev.raltadex.nvanish.command;

import dev.raltadex.nvanish.config.Messages;
import dev.raltadex.nvanish.util.Permission;
import dev.raltadex.nvanish.vanish.VanishService;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /vanish toggles; /vanish on, off and status act on the player who types them.
 */
public final class VanishCommand implements CommandExecutor, TabCompleter {
    private static final List<String> OPTIONS = List.of("on", "off", "status");

    private final VanishService vanishService;
    private final Messages messages;

    public VanishCommand(VanishService vanishService, Messages messages) {
        this.vanishService = vanishService;
        this.messages = messages;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            messages.send(sender, "command.players-only");
            return true;
        }
        if (!player.hasPermission(Permission.VANISH_COMMAND)) {
            messages.send(player, "command.no-permission");
            return true;
        }

        if (args.length == 0) {
            vanishService.toggle(player);
            return true;
        }
        // Only the first argument counts, so "vanish on x" acts as "vanish on".
        switch (args[0].toLowerCase()) {
            case "on" -> vanishService.enableVanish(player, true);
            case "off" -> vanishService.disableVanish(player, true);
            case "status" -> vanishService.sendStatus(player);
            default -> messages.send(player, "vanish.usage");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length != 1) {
            return List.of();
        }
        // An empty prefix keeps all three options in order; "o" gives on and off.
        return OPTIONS.stream().filter(option -> option.startsWith(args[0].toLowerCase())).toList();
    }
}
