// The example host: a stand-in that plays the server for the plug-in that plugin.yml names, one
// action a line from standard input (see the README), printing what players and the console see.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public final class ExampleHost {
    private static final CommandSender CONSOLE = new CommandSender("console", Set.of("*"));
    private static JavaPlugin plugin;

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        // Marks only the name PlaceholderAPI as enabled, with no plug-in behind it, so
        // isPluginEnabled reports it while its onEnable does nothing.
        Bukkit.getPluginManager().enablePlugin(() -> "PlaceholderAPI");
        enable();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                run(line.trim().split("\\s+"));
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
        Bukkit.getPluginManager().disablePlugin(plugin);
    }

    private static void enable() throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(ExampleHost.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        Bukkit.getPluginManager().enablePlugin(plugin);
    }

    private static void run(String[] words) throws ReflectiveOperationException {
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> {
                Player player = new Player(words[1], List.of(words).subList(2, words.length));
                Bukkit.getOnlinePlayers().add(player);
                PlayerJoinEvent event = call(new PlayerJoinEvent(player, Component.text(words[1] + " joined the game")));
                print(event.joinMessage());
            }
            case "quit" -> {
                Player player = player(words[1]);
                PlayerQuitEvent event = call(new PlayerQuitEvent(player, Component.text(words[1] + " left the game")));
                Bukkit.getOnlinePlayers().remove(player);
                print(event.quitMessage());
            }
            case "state" -> {
                Player player = player(words[1]);
                List<String> viewers = Bukkit.getOnlinePlayers().stream()
                        .filter(viewer -> viewer != player && viewer.canSee(player)).map(Player::getName).toList();
                System.out.println(words[1] + ": seen by " + viewers + ", listed " + player.isListed()
                        + ", may fly " + player.getAllowFlight() + ", flies " + player.isFlying());
            }
            case "reload" -> {
                // Unlike a server reload, only this plug-in is disabled, which also drops its
                // listeners, and then a new instance of its main class is built and enabled.
                Bukkit.getPluginManager().disablePlugin(plugin);
                enable();
            }
            default -> act(words[0].equals("console") ? CONSOLE : player(words[0]), words);
        }
    }

    private static void act(CommandSender sender, String[] words) {
        String action = words[1];
        if (action.equals("tab")) {
            String[] args = words.length > 3 ? Arrays.copyOfRange(words, 3, words.length) : new String[] {""};
            System.out.println(command(words[2]).tabComplete(sender, words[2].substring(1), args));
        } else if (action.startsWith("/")) {
            command(action).execute(sender, action.substring(1), Arrays.copyOfRange(words, 2, words.length));
        } else if (action.equals("papi")) {
            String text = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
            System.out.println(PlaceholderAPI.setPlaceholders((Player) sender, text));
        } else {
            Player player = (Player) sender;
            Event event = switch (action) {
                case "pickup" -> new EntityPickupItemEvent(player);
                case "drop" -> new PlayerDropItemEvent(player);
                case "interact" -> new PlayerInteractEvent(player);
                case "hit" -> new EntityDamageByEntityEvent(player);
                case "shoot" -> new EntityDamageByEntityEvent((Projectile) () -> player);
                default -> throw new IllegalArgumentException("unknown action " + action);
            };
            if (action.equals("hit") || action.equals("shoot")) {
                player(words[2]);
            }
            System.out.println(words[0] + " " + action + (call(event).isCancelled() ? ": cancelled" : ": allowed"));
        }
    }

    private static PluginCommand command(String typed) {
        PluginCommand command = plugin.getCommand(typed.substring(1));
        if (command == null) {
            throw new IllegalArgumentException("unknown command " + typed);
        }
        return command;
    }

    private static Player player(String name) {
        return Bukkit.getOnlinePlayers().stream().filter(player -> player.getName().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    private static void print(Component message) {
        if (message != null) {
            System.out.println(((TextComponent) message).content());
        }
    }
}
