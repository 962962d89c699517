/*
 * Stand-in for the game server's console, no part of the plugin: it loads the plugin that
 * plugin.yml names, enables it and lets one player, Steve, use it through the lines typed on
 * standard input.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    static final String LINES = "Type /<command> [args], drop X Y Z, tick N, click SLOT, op, deop or stop.";

    public final Server server;
    public final World world = new World("world");
    public final Player player = new Player("Steve", new Location(world, 0, 64, 0));
    public final JavaPlugin plugin;
    private final List<Command> commands = new ArrayList<Command>();

    /** Loads and enables the plugin, with the server working in folder, then puts Steve in the world. */
    @SuppressWarnings("unchecked")
    public ConsoleServer(File folder, PrintStream out) throws ReflectiveOperationException {
        server = new Server(folder, out);
        Bukkit.setServer(server);
        server.getWorlds().add(world);
        Map<String, Object> description = (Map<String, Object>) new Yaml().load(ConsoleServer.class.getClassLoader().getResourceAsStream("plugin.yml"));
        for (Map.Entry<String, Map<String, Object>> node : ((Map<String, Map<String, Object>>) description.get("permissions")).entrySet()) {
            server.getPermissionDefaults().put(node.getKey(), node.getValue().get("default"));
        }
        for (Map.Entry<String, Map<String, Object>> command : ((Map<String, Map<String, Object>>) description.get("commands")).entrySet()) {
            Object aliases = command.getValue().get("aliases");
            // A command with no usage in plugin.yml gets the text "null" here, through
            // String.valueOf, where Bukkit falls back to /name.
            commands.add(new Command(command.getKey(), String.valueOf(command.getValue().get("usage")),
                    aliases == null ? Collections.<String>emptyList() : (List<String>) aliases));
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(server, (String) description.get("name"));
        server.getPluginManager().enablePlugin(plugin);
        world.addEntity(player);
        server.print(player.getName() + " is in world \"" + world.getName() + "\" at " + player.getLocation() + ". " + LINES);
    }

    /** Carries out one console line; false for stop. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (line.startsWith("/")) {
            // Console lines starting with / run as if the player had typed them in chat, so
            // onCommand gets the player as sender and not the console sender that a real server
            // console passes.
            command(line.substring(1));
        } else if (words[0].equals("drop") && words.length == 4) {
            Location at = new Location(player.getWorld(), Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            player.getWorld().dropItem(at, new ItemStack(Material.NETHER_STAR, 1, (short) 0));
            server.print("An item falls at " + at);
        } else if (words[0].equals("tick") && words.length == 2) {
            tick(Integer.parseInt(words[1]));
        } else if (words[0].equals("click") && words.length == 2) {
            click(Integer.parseInt(words[1]));
        } else if (words[0].equals("op") || words[0].equals("deop")) {
            player.setOp(words[0].equals("op"));
            server.print(player.getName() + (player.isOp() ? " is op" : " is not op"));
        } else if (words[0].equals("stop")) {
            return false;
        } else if (!words[0].isEmpty()) {
            server.print(LINES);
        }
        return true;
    }

    /** The player types /label args: the plugin's command with that name or alias runs. */
    void command(String typed) {
        String[] words = typed.split(" ");
        for (Command command : commands) {
            boolean alias = false;
            for (String name : command.getAliases()) {
                alias |= name.equalsIgnoreCase(words[0]);
            }
            if (alias || command.getName().equalsIgnoreCase(words[0])) {
                // No permission node of the command is checked before onCommand here, unlike
                // Bukkit, which refuses the command to a sender who lacks it.
                if (!plugin.onCommand(player, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                    player.sendMessage(command.getUsage().replace("<command>", words[0]));
                }
                return;
            }
        }
        player.sendMessage("Unknown command.");
    }

    /** Lets ticks pass, then prints where each item is and how it moves. */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
        for (World each : server.getWorlds()) {
            for (Entity entity : each.getEntities()) {
                if (entity instanceof Item) {
                    server.print("Item in " + each.getName() + " at " + entity.getLocation() + ", velocity " + entity.getVelocity());
                }
            }
        }
    }

    /** The player clicks a slot of the inventory open on screen. */
    public InventoryClickEvent click(int slot) {
        Inventory open = player.getOpenInventory();
        if (open == null) {
            server.print("No inventory is open.");
            return null;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, open, open.getItem(slot));
        server.getPluginManager().callEvent(event);
        server.print("The click on slot " + slot + (event.isCancelled() ? " was cancelled." : " went through."));
        return event;
    }

    public void stop() {
        server.getPluginManager().disablePlugin(plugin);
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        ConsoleServer host = new ConsoleServer(new File("."), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!host.handle(line)) {
                    break;
                }
            } catch (RuntimeException e) {
                out.println("Error: " + e);
            }
        }
        host.stop();
    }
}
