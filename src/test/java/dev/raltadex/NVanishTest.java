/*
 * Drives NVanish end to end: each test enables a new NVanish through the plugin manager, joins
 * players with chosen permissions, runs commands through the plugin's registered commands, fires
 * events with callEvent and then checks visibility, cancellation, received messages and the files
 * under plugins/NVanish. Before each test the data folder is emptied and PlaceholderAPI is
 * enabled; after each, NVanish is disabled and the online players are cleared, because both the
 * plugin manager and the player list are static and shared. The restart helper drops every online
 * player between stop and start, while reload keeps them online.
 */
package dev.raltadex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.raltadex.nvanish.util.Permission;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import me.clip.placeholderapi.PlaceholderAPI;
import net.kyori.adventure.text.Component;
import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each test drives NVanish as the stand-in server enables it, one group of tests a job.
 */
class NVanishTest {
    /**
     * Relative to the working directory; it is wiped and recreated before each test, so files left
     * by an earlier test are gone.
     */
    private static final Path DATA = Path.of("plugins", "NVanish");
    private static final String VANISH = Permission.VANISH_COMMAND;

    /**
     * Holds "*", so every permission check passes for it; JUnit makes a new test instance for each
     * test, so its received list starts empty every time.
     */
    private final CommandSender console = new CommandSender("console", List.of("*"));
    /**
     * Set by enable; it stays null in a test that never enables, which stopServer checks.
     */
    private NVanish plugin;

    @BeforeEach
    void cleanDataFolder() throws IOException {
        if (Files.exists(DATA)) {
            try (Stream<Path> files = Files.walk(DATA)) {
                // Reverse order deletes files and subfolders before the folders that hold them,
                // since a folder that still has entries would not be deleted.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // Recreated at once so write can place files before NVanish first starts.
        Files.createDirectories(DATA);
        // Enabled before every test so the placeholder hook has something to attach to when
        // NVanish starts.
        Bukkit.getPluginManager().enablePlugin(() -> "PlaceholderAPI");
    }

    @AfterEach
    void stopServer() {
        if (plugin != null) {
            // Disabled so its stop logic runs before the next test enables a new instance.
            Bukkit.getPluginManager().disablePlugin(plugin);
        }
        // The online list is static and shared by all tests, so it is emptied by hand.
        Bukkit.getOnlinePlayers().clear();
    }

    // J1: start and stop

    @Test
    void startWritesMissingFilesKeepsEditedOnesAndStopSavesVanished() throws IOException {
        // An edited config.yml must survive start unchanged, while the absent messages.yml gets
        // written with its defaults.
        write("config.yml", "staff-mode:\n  enabled: true\n");
        enable();
        assertEquals("staff-mode:\n  enabled: true\n", read("config.yml"));
        assertTrue(read("messages.yml").contains("already-enabled"));

        Player alice = join("Alice", VANISH);
        command(alice, "vanish");
        // Without "reload" the console gets the usage line, which shows /nvanish accepts a
        // non-player sender.
        command(console, "nvanish");
        assertEquals(List.of("You are now vanished."), alice.received());
        assertEquals(List.of("Usage: /nvanish reload"), console.received());
        assertTrue(call(new PlayerDropItemEvent(alice)).isCancelled());

        // Deleted after the vanish, so the file checked after restart can only come from the save
        // on stop.
        Files.delete(DATA.resolve("vanished.yml"));
        restart();
        assertTrue(read("vanished.yml").contains(alice.getUniqueId().toString()));
    }

    // J2: /vanish

    @Test
    void vanishCommandTogglesSwitchesAndReportsStatus() {
        enable();
        Player alice = join("Alice", VANISH);
        // The expected replies trace the state: off to on, on again, status on, on to off, off
        // again, then the toggle turns it back on.
        for (String line : List.of("vanish", "vanish on", "vanish status", "vanish off", "vanish off", "vanish")) {
            command(alice, line);
        }
        assertEquals(List.of("You are now vanished.", "You are already vanished.", "Vanish: on",
                "You are no longer vanished.", "You are not vanished.", "You are now vanished."), alice.received());
        // An empty first argument matches every option, so all three come back in their declared
        // order.
        assertEquals(List.of("on", "off", "status"), plugin.getCommand("vanish").tabComplete(alice, "vanish", new String[] {""}));
    }

    @Test
    void vanishCommandRefusesTheConsoleAndPlayersWithoutPermission() {
        enable();
        Player bob = join("Bob");
        command(console, "vanish");
        command(bob, "vanish");
        assertEquals(List.of("This command is for players."), console.received());
        assertEquals(List.of("You do not have permission to do that."), bob.received());
        // Bob was refused, so he stays visible to a player who joins later.
        assertTrue(join("Carol").canSee(bob));
    }

    // J3: hiding

    @Test
    void vanishedPlayerIsHiddenAndUnlistedExceptForBypassUntilUnvanished() {
        enable();
        Player alice = join("Alice", VANISH);
        Player bob = join("Bob");
        // Carol's nvanish.bypass lets her still see Alice after the vanish.
        Player carol = join("Carol", "nvanish.bypass");
        command(alice, "vanish");
        // Dave joins after the vanish, so the join handler, not the command, must hide Alice from
        // him.
        Player dave = join("Dave");
        assertFalse(bob.canSee(alice));
        assertFalse(dave.canSee(alice));
        assertTrue(carol.canSee(alice));
        assertFalse(alice.isListed());

        command(alice, "vanish off");
        assertTrue(bob.canSee(alice) && dave.canSee(alice) && alice.isListed());
    }

    @Test
    void vanishedPlayerJoinsAndQuitsSilently() {
        enable();
        Player alice = join("Alice", VANISH);
        command(alice, "vanish");
        assertEquals(null, call(new PlayerQuitEvent(alice, Component.text("Alice left"))).quitMessage());
        assertEquals(null, call(new PlayerJoinEvent(alice, Component.text("Alice joined"))).joinMessage());
        Player bob = join("Bob");
        assertEquals(Component.text("Bob left"), call(new PlayerQuitEvent(bob, Component.text("Bob left"))).quitMessage());
    }

    @Test
    void unvanishRelistsAfterTabListHidingIsTurnedOff() throws IOException {
        enable();
        Player alice = join("Alice", VANISH);
        command(alice, "vanish");
        // Tab-list hiding is turned off while Alice is still unlisted, and unvanishing must still
        // list her again.
        write("config.yml", "visibility:\n  hide-from-tab-list: false\n");
        command(console, "nvanish reload");
        command(alice, "vanish off");
        assertTrue(alice.isListed());
    }

    // J4: restrictions

    @Test
    void vanishedPlayersCannotPickUpDropInteractOrDealDamage() {
        enable();
        Player alice = join("Alice", VANISH);
        Player bob = join("Bob");
        command(alice, "vanish");
        // Each event must be cancelled for vanished Alice and left alone for Bob.
        for (Player player : List.of(alice, bob)) {
            List<Event> events = List.of(new EntityPickupItemEvent(player), new PlayerDropItemEvent(player),
                    new PlayerInteractEvent(player), new EntityDamageByEntityEvent(player),
                    new EntityDamageByEntityEvent((Projectile) () -> player));
            events.forEach(event -> assertEquals(player == alice, call(event).isCancelled()));
        }
        // A non-player entity picking up an item is never cancelled, even with a player vanished.
        assertFalse(call(new EntityPickupItemEvent(new Entity() { })).isCancelled());
    }

    @Test
    void eachRestrictionSetFalseLetsItsEventThrough() throws IOException {
        // All four restriction switches are false, so each event must pass for a vanished player.
        write("config.yml", "restrictions:\n  block-item-pickup: false\n  block-item-drop: false\n"
                + "  block-interaction: false\n  block-damage: false\n");
        enable();
        Player alice = join("Alice", VANISH);
        command(alice, "vanish");
        for (Event event : List.of(new EntityPickupItemEvent(alice), new PlayerDropItemEvent(alice),
                new PlayerInteractEvent(alice), new EntityDamageByEntityEvent(alice))) {
            assertFalse(call(event).isCancelled());
        }
    }

    // J5: persistence

    @Test
    void vanishIsRestoredOnRejoinAfterRestartAndForPlayersOnlineAtReload() {
        enable();
        // Restart then drops every online player, so Alice must rejoin as a new Player whose id
        // comes from the same name.
        command(join("Alice", VANISH), "vanish");
        restart();
        Player alice = join("Alice", VANISH);
        Player bob = join("Bob");
        assertFalse(bob.canSee(alice));

        // Reload keeps Alice online, so her vanish must be restored for players already online
        // when NVanish starts, not only on join.
        reload();
        command(alice, "vanish status");
        assertEquals(List.of("Vanish: on"), alice.received());
    }

    @Test
    void restoreOnJoinFalseLeavesRejoiningPlayersVisible() throws IOException {
        write("config.yml", "persistence:\n  restore-on-join: false\n");
        enable();
        command(join("Alice", VANISH), "vanish");
        restart();
        Player alice = join("Alice", VANISH);
        assertTrue(join("Bob").canSee(alice));
    }

    @Test
    void badLineInVanishedYmlIsSkippedAndTheRestKept() throws IOException {
        // Created before enable only to put her id into vanished.yml; she joins after the plugin
        // starts.
        Player alice = new Player("Alice", List.of());
        // The first entry is not a UUID; loading must skip it and still keep Alice's entry.
        write("vanished.yml", "vanished:\n- not-a-uuid\n- " + alice.getUniqueId() + "\n");
        enable();
        Bukkit.getOnlinePlayers().add(alice);
        call(new PlayerJoinEvent(alice, null));
        assertFalse(join("Bob").canSee(alice));
    }

    @Test
    void persistenceDisabledWritesAndRestoresNothing() throws IOException {
        Player alice = new Player("Alice", List.of(VANISH));
        write("config.yml", "persistence:\n  enabled: false\n");
        // A saved entry exists, but with persistence disabled it must be ignored on join.
        write("vanished.yml", "vanished:\n- " + alice.getUniqueId() + "\n");
        enable();
        Bukkit.getOnlinePlayers().add(alice);
        call(new PlayerJoinEvent(alice, null));
        assertTrue(join("Bob").canSee(alice));

        // Deleted so any file found after the restart would have to be a new write.
        Files.delete(DATA.resolve("vanished.yml"));
        command(alice, "vanish");
        restart();
        assertFalse(Files.exists(DATA.resolve("vanished.yml")));
    }

    // J6: staff mode

    @Test
    void staffModeTurnsFlightOnAndPutsTheEarlierStateBack() throws IOException {
        write("config.yml", "staff-mode:\n  enabled: true\n");
        enable();
        // Only Alice holds the staff-mode permission, so Bob's vanish must leave his flight
        // untouched.
        Player alice = join("Alice", VANISH, Permission.STAFF_MODE);
        Player bob = join("Bob", VANISH);
        // Before vanishing Alice may fly but is not flying; that earlier state is what unvanishing
        // must put back.
        alice.setAllowFlight(true);
        command(alice, "vanish");
        command(bob, "vanish");
        assertTrue(alice.getAllowFlight() && alice.isFlying());
        assertFalse(bob.getAllowFlight() || bob.isFlying());

        command(alice, "vanish");
        assertTrue(alice.getAllowFlight());
        assertFalse(alice.isFlying());
    }

    // J7: /nvanish reload

    @Test
    void reloadRereadsFilesAndReappliesVisibility() throws IOException {
        enable();
        Player alice = join("Alice", VANISH);
        // Bob holds only staff.see, which becomes the bypass permission after the reload.
        Player bob = join("Bob", "staff.see");
        Player admin = join("Admin", Permission.RELOAD_COMMAND);
        command(alice, "vanish");
        // Bob lacks the reload permission, so nothing is reread yet and the refusal is his only
        // message.
        command(bob, "nvanish reload");
        assertEquals(List.of("You do not have permission to do that."), bob.received());

        write("config.yml", "visibility:\n  bypass-permission: staff.see\n");
        write("messages.yml", "reload:\n  success: Done.\n");
        // The list now names only Carol, yet the placeholder below must still report Alice as on.
        write("vanished.yml", "vanished:\n- " + new Player("Carol", List.of()).getUniqueId() + "\n");
        command(admin, "nvanish reload");
        assertEquals(List.of("Done."), admin.received());
        // Bob now holds the bypass permission, so reapplying visibility shows Alice to him.
        assertTrue(bob.canSee(alice));
        // Carol joins after the reload and is hidden, since the reread file lists her and Admin
        // lacks staff.see.
        assertFalse(admin.canSee(join("Carol")));
        assertEquals("on", PlaceholderAPI.setPlaceholders(alice, "%nvanish_status%"));
        // "re" is a prefix of reload, so it is the only completion.
        assertEquals(List.of("reload"), plugin.getCommand("nvanish").tabComplete(admin, "nvanish", new String[] {"re"}));
    }

    // J8: placeholders

    @Test
    void placeholdersReportVanishAndStaffModeAndLeaveUnknownOnesAsTyped() throws IOException {
        // With require-permission off, Alice enters staff mode on vanishing without the staff-mode
        // permission, so both placeholders change together.
        write("config.yml", "staff-mode:\n  enabled: true\n  require-permission: false\n");
        enable();
        Player alice = join("Alice", VANISH);
        String text = "%nvanish_status% %nvanish_staff_mode% %nvanish_unknown%";
        // The unknown parameter stays as typed because no value comes back for it.
        assertEquals("off off %nvanish_unknown%", PlaceholderAPI.setPlaceholders(alice, text));
        command(alice, "vanish");
        assertEquals("on on %nvanish_unknown%", PlaceholderAPI.setPlaceholders(alice, text));
    }

    @Test
    void placeholderHookOffRegistersNothing() throws IOException {
        write("config.yml", "hooks:\n  placeholderapi: false\n");
        enable();
        // With the hook off nothing answers the nvanish identifier, so the text comes back
        // unchanged.
        assertEquals("%nvanish_status%", PlaceholderAPI.setPlaceholders(join("Alice"), "%nvanish_status%"));
    }

    private void enable() {
        // A new instance each time, so no field state carries over from an earlier start.
        plugin = new NVanish();
        Bukkit.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Stops NVanish and enables a fresh instance with the players still online, as /reload does.
     */
    private void reload() {
        Bukkit.getPluginManager().disablePlugin(plugin);
        enable();
    }

    /**
     * Unlike reload, online players are cleared between stop and start, so everyone must join
     * again.
     */
    private void restart() {
        Bukkit.getPluginManager().disablePlugin(plugin);
        Bukkit.getOnlinePlayers().clear();
        enable();
    }

    /**
     * The player is put online before the join event fires, so listeners already see them among
     * the online players.
     */
    private Player join(String name, String... permissions) {
        Player player = new Player(name, List.of(permissions));
        Bukkit.getOnlinePlayers().add(player);
        call(new PlayerJoinEvent(player, null));
        return player;
    }

    /**
     * Splits on single spaces: the first word picks the command and is also passed as the label,
     * the rest become args; "vanish on" gives label vanish and args {"on"}, and "vanish" alone
     * gives an empty array.
     */
    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        plugin.getCommand(words[0]).execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /**
     * Returns the same event so a test can read its cancellation or messages after the listeners
     * ran.
     */
    private static <T extends Event> T call(T event) {
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }

    /**
     * Replaces the whole file, so only the keys written here are present.
     */
    private static void write(String file, String text) throws IOException {
        Files.writeString(DATA.resolve(file), text);
    }

    private static String read(String file) throws IOException {
        return Files.readString(DATA.resolve(file));
    }
}
