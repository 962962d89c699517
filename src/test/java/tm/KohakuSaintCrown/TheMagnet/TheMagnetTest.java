/*
 * Exercises TheMagnet end to end by feeding console lines to a fresh ConsoleServer and checking
 * what Steve was shown, the plugin's static lists, item velocities and the files under
 * plugins/TheMagnet. The lists themagnetPlayers and MagnetUseCooldown are static, so start clears
 * them before each new server; otherwise a player added in one test would still be there in the
 * next. Config changes go through editConfig, which rewrites config.yml as text, followed by an
 * op-only reload. cooldownMode uses this to switch to short timings.
 */
package tm.KohakuSaintCrown.TheMagnet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.ConsoleServer;

/** Drives the plugin through the stand-in server's console, as a player would. */
class TheMagnetTest {
    /**
     * JUnit makes a new empty folder for each test, so the plugin writes its files afresh and
     * nothing carries over on disk.
     */
    @TempDir
    File folder;
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    ConsoleServer host;
    Player steve;

    @BeforeEach
    void start() throws Exception {
        TheMagnet.themagnetPlayers.clear();
        TheMagnet.MagnetUseCooldown.clear();
        // Written as UTF-8 because the tests decode the console as UTF-8 when they look for the
        // Enabled and Disabled lines.
        host = new ConsoleServer(folder, new PrintStream(console, true, "UTF-8"));
        steve = host.player;
    }

    /** Runs the console lines and returns what Steve was shown meanwhile. */
    String run(String... lines) {
        // Starting at the current size skips lines shown before this call, such as those from
        // setup or an earlier run.
        int from = steve.shown.size();
        for (String line : lines) {
            host.handle(line);
        }
        // Joining with \n lets a test match one message directly followed by another, as the
        // countdown check does with its last second and the off message.
        return String.join("\n", steve.shown.subList(from, steve.shown.size()));
    }

    Path config() {
        return new File(folder, "plugins/TheMagnet/config.yml").toPath();
    }

    /**
     * A plain text replace: if from is not found, the file is left unchanged, so from must match
     * config.yml exactly.
     */
    void editConfig(String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
        Files.write(config(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    void cooldownMode() throws Exception {
        editConfig("ActiveCooldown: false", "ActiveCooldown: true");
        editConfig("CooldownTime: 30", "CooldownTime: 2");
        editConfig("TimeToWait: 60", "TimeToWait: 3");
        // Reload is refused to non-ops, so Steve is opped only for it and deopped before the test
        // goes on.
        run("op", "/tm reload", "deop");
    }

    Item drop(World world, double x, double z) {
        return world.dropItem(new Location(world, x, 64, z), new ItemStack(Material.NETHER_STAR, 1, (short) 0));
    }

    @Test
    void enablingWritesTheFilesAndStartsTheSearchDisablingStopsIt() throws Exception {
        assertTrue(Files.isRegularFile(config()));
        assertTrue(new File(folder, "plugins/TheMagnet/Language.yml").isFile());
        assertTrue(console.toString("UTF-8").contains("Enabled!"));
        run("/tm on");
        Item item = drop(host.world, 3, 0);
        run("tick 10");
        // An x velocity of -1 shows the item at x 3 is being pulled toward lower x.
        assertEquals(-1, item.getVelocity().getX(), 1e-9);

        host.stop();
        assertTrue(console.toString("UTF-8").contains("Disabled!"));
        // This item is dropped after stop and still has zero velocity 20 ticks later, which shows
        // the search ended with the plugin.
        Item later = drop(host.world, 0, 3);
        run("tick 20");
        assertEquals(0, later.getVelocity().getZ(), 1e-9);
    }

    @Test
    void anEditedLanguageFileIsKeptAndAMissingKeyFallsBackToTheBundledText() throws Exception {
        host.stop();
        Path language = new File(folder, "plugins/TheMagnet/Language.yml").toPath();
        String text = new String(Files.readAllBytes(language), StandardCharsets.UTF_8);
        // The replace edits one message to show that an edited value is kept. The replaceAll
        // removes the Help line, so that key must come from the bundled copy.
        text = text.replace("Your magnet is on.", "Magnet engaged.").replaceAll("\n +Help: .*", "");
        Files.write(language, text.getBytes(StandardCharsets.UTF_8));

        // This builds a second server on the same folder, which finds the edited file already
        // there.
        start();
        assertTrue(run("/tm on").contains("§aMagnet engaged."));
        assertTrue(run("/tm").contains("to see the magnet's commands."));
    }

    @Test
    void noArgumentsTwoArgumentsOrAnAliasShowTheHelpHint() {
        for (String typed : new String[] {"/tm", "/tm on off", "/mag"}) {
            assertTrue(run(typed).contains("to see the magnet's commands."), typed);
        }
        // A single unknown argument shows nothing, not even the hint.
        assertEquals("", run("/tm nothing"));
    }

    @Test
    void helpScramblesLinesTheNodeForbidsAndShowsReloadToOpsOnly() {
        String page = run("/tm help");
        assertTrue(page.contains("§e/tm on §c- §7Turns your magnet on"));
        assertTrue(page.contains("§e/tm info §c- "));
        assertFalse(page.contains("/tm reload"));

        // Defaults are read from this map at every permission check, so a change applies from the
        // next command. Here an op-only node scrambles its line with §k for non-op Steve, and a
        // false node hides its line.
        host.server.getPermissionDefaults().put("themagnet.use.on", "op");
        host.server.getPermissionDefaults().put("themagnet.use.info", false);
        page = run("/tm help");
        assertTrue(page.contains("§e§k/tm on §c- "));
        assertFalse(page.contains("/tm info"));

        assertTrue(run("op", "/tm help").contains("§6/tm reload §c- §7Reloads the configuration"));

        // Steve is still op here, yet a false default refuses the page to ops as well.
        host.server.getPermissionDefaults().put("themagnet.use.help", false);
        assertTrue(run("/tm help").contains("You don't have permission to do that."));
    }

    @Test
    void onPutsThePlayerOnTheListWithParticlesAndSound() {
        String shown = run("/tm on");
        assertTrue(TheMagnet.themagnetPlayers.contains(steve));
        assertTrue(shown.contains("§aYour magnet is on."));
        assertTrue(shown.contains("particles: 50 ENCHANTMENT_TABLE at 0.50 65.50 0.50"));
        assertTrue(shown.contains("sound: BLOCK_PISTON_EXTEND"));

        // A repeated /tm on is answered in the action bar, not in chat.
        assertTrue(run("/tm on").contains("action bar: §eYour magnet is already on."));
    }

    @Test
    void cooldownCountsDownSwitchesOffAndRefusesAnEarlyRestart() throws Exception {
        cooldownMode();
        run("/tm on");
        // 41 ticks cover the whole 2-second countdown. The bar shows 2, 1 and 0, and the 0 line is
        // followed at once by the off message.
        String bar = run("tick 41");
        assertTrue(bar.contains("Seconds of magnet left: §62\n"));
        assertTrue(bar.contains("Seconds of magnet left: §61\n"));
        assertTrue(bar.contains("Seconds of magnet left: §60\naction bar: §cYour magnet is off."), bar);
        assertFalse(TheMagnet.themagnetPlayers.contains(steve));
        // One plugin task remains after the countdown; a countdown task still scheduled would
        // raise this count.
        assertEquals(1, host.server.getScheduler().countTasks(host.plugin));

        String again = run("/tm on");
        // (?s) lets .* cross line breaks. With TimeToWait 3, a shown wait of either 4 or 5 seconds
        // passes.
        assertTrue(again.matches("(?s).*on again in §6[45] §cseconds.*"), again);
        assertFalse(TheMagnet.themagnetPlayers.contains(steve));
    }

    @Test
    void offTakesThePlayerOffOnlyWhenOnAndNotInCooldownMode() throws Exception {
        run("/tm on");
        assertTrue(run("/tm off").contains("§cYour magnet is off."));
        assertFalse(TheMagnet.themagnetPlayers.contains(steve));
        assertTrue(run("/tm off").contains("§eYour magnet is already off."));

        cooldownMode();
        run("/tm on");
        // In cooldown mode, /tm off is refused in the action bar and Steve stays on the list.
        assertTrue(run("/tm off").contains("action bar: §cThe magnet turns itself off"));
        assertTrue(TheMagnet.themagnetPlayers.contains(steve));
    }

    @Test
    void itemsWithinTractionMoveTowardTheNearestMagnetPlayer() {
        // Alex is put in the world and on the list directly, without a command of his own.
        Player alex = new Player("Alex", new Location(host.world, 7, 64, 0));
        host.world.addEntity(alex);
        TheMagnet.themagnetPlayers.add(alex);
        run("/tm on");
        World nether = new World("nether");
        host.server.getWorlds().add(nether);

        // nearAlex is 2 blocks from Alex at x 7, so it moves +1 in x toward him.
        Item nearAlex = drop(host.world, 5, 0);
        // This item lies 8 blocks out along z, at the default Traction of 8, and is expected not
        // to move.
        Item atTheEdge = drop(host.world, 0, -8);
        // The nether world holds no magnet player, so its item stays still.
        Item elsewhere = drop(nether, 1, 0);
        run("tick 10");
        assertEquals(1, nearAlex.getVelocity().getX(), 1e-9);
        // fresh is dropped after the search has already run, and it must still be at rest 5 ticks
        // later.
        Item fresh = drop(host.world, 1, 1);
        run("tick 5");
        for (Item still : new Item[] {atTheEdge, elsewhere, fresh}) {
            assertEquals(0, still.getVelocity().getX(), 1e-9);
            assertEquals(0, still.getVelocity().getZ(), 1e-9);
        }
    }

    @Test
    void menuShowsTheStateAndTheButtonForStateAndMode() throws Exception {
        String shown = run("/tm menu");
        assertTrue(shown.contains("opens \"§5The Magnet\""));
        // Slot 2 shows the state as a lever named off, with the Traction of 8 as its lore.
        assertTrue(shown.contains("2 LEVER x1 \"§cMagnet: off\" lore [§7Range: §e8 §7blocks]"));
        Inventory menu = steve.getOpenInventory();
        // Slot 6 is the switch button, which turns the magnet on.
        assertEquals(Material.INK_SACK, menu.getItem(6).getType());
        assertEquals("§aTurn the magnet on", menu.getItem(6).getItemMeta().getDisplayName());

        run("/tm on", "/tm menu");
        assertEquals(Material.REDSTONE_TORCH_ON, steve.getOpenInventory().getItem(2).getType());
        assertEquals(Material.BARRIER, steve.getOpenInventory().getItem(6).getType());

        cooldownMode();
        run("/tm on", "/tm menu");
        // In cooldown mode, the button of a running magnet only says that it is already on.
        assertEquals("§7The magnet is already on", steve.getOpenInventory().getItem(6).getItemMeta().getDisplayName());
    }

    @Test
    void menuClicksSwitchTheMagnetAndAreCancelled() throws Exception {
        run("/tm menu");
        Inventory menu = steve.getOpenInventory();
        int before = steve.shown.size();
        // A click built with null as its third argument must show Steve nothing.
        host.server.getPluginManager().callEvent(new InventoryClickEvent(steve, menu, null));
        assertEquals(before, steve.shown.size());

        // The click is cancelled, the magnet comes on and the menu closes.
        assertTrue(host.click(6).isCancelled());
        assertTrue(TheMagnet.themagnetPlayers.contains(steve));
        assertNull(steve.getOpenInventory());

        run("/tm menu");
        assertTrue(host.click(6).isCancelled());
        assertFalse(TheMagnet.themagnetPlayers.contains(steve));

        cooldownMode();
        run("/tm menu", "click 6", "/tm menu");
        assertTrue(run("click 6").contains("action bar: §eYour magnet is already on."));
        assertTrue(TheMagnet.themagnetPlayers.contains(steve));
        run("tick 41");
        assertFalse(TheMagnet.themagnetPlayers.contains(steve));
        assertEquals(1, host.server.getScheduler().countTasks(host.plugin));
    }

    @Test
    void commandsAndInfoShowTheirPages() {
        assertTrue(run("/tm commands").contains("§e/TheMag §6<arg>"));
        assertTrue(run("/tm info").contains("Plugin Version: 1.5.1"));
    }

    @Test
    void reloadAppliesTheNewTractionAndTurnsEveryMagnetOffForOpsOnly() throws Exception {
        assertTrue(run("/tm reload").contains("You don't have permission to do that."));
        // onCommand is called directly with the console sender; it returns true and prints the
        // players-only message.
        assertTrue(host.plugin.onCommand(host.server.getConsoleSender(), new Command("tm", "", Collections.<String>emptyList()), "tm", new String[] {"reload"}));
        assertTrue(console.toString("UTF-8").contains("/tm is for players only."));

        run("/tm on");
        editConfig("Traction: 8", "Traction: 3");
        assertTrue(run("op", "/tm reload").contains("§aThe configuration was reloaded."));
        assertFalse(TheMagnet.themagnetPlayers.contains(steve));

        run("/tm on");
        // With Traction now 3, the item at x 5 stays still and the one at x 2 moves -1 in x.
        Item outside = drop(host.world, 5, 0);
        Item inside = drop(host.world, 2, 0);
        run("tick 20");
        assertEquals(0, outside.getVelocity().getX(), 1e-9);
        assertEquals(-1, inside.getVelocity().getX(), 1e-9);
    }
}
