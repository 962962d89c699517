/*
 * Runs a Bukkit plugin that gives players a personal item magnet. onCommand handles the /tm
 * subcommands, which add the player to or remove them from themagnetPlayers. The ItemSearch task,
 * scheduled in onEnable, pulls nearby dropped items toward whichever listed player is closest.
 * Both read the same shared list and the magnetTraction radius from config.yml, while all
 * player-facing text comes from Language.yml through LanguageConfig. When the cooldown option is
 * on, /tm on also starts a once-per-second timer that counts down in the action bar and then drops
 * the player from the list, and MagnetUseCooldown blocks reuse until the full wait has passed.
 */
package tm.KohakuSaintCrown.TheMagnet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import tm.KohakuSaintCrown.TheMagnet.Menu.MagnetGuiMenu;
import tm.KohakuSaintCrown.TheMagnet.Particles.EffectsPresets;
import tm.KohakuSaintCrown.TheMagnet.utils.ActionBar;
import tm.KohakuSaintCrown.TheMagnet.utils.ConfigAccessor;

/**
 * Bukkit plugin main class; it owns the scheduled ItemSearch task and the command handler, which
 * both share the static magnet list.
 */
public class TheMagnet extends JavaPlugin {
    /**
     * Assigned in onEnable, so it stays null until the plugin has been enabled at least once.
     */
    static TheMagnet magnet;
    /**
     * Pull radius in blocks; it holds 8 until onEnable overwrites it from config. Because it is
     * read with getInt, only whole numbers from the config take effect.
     */
    double magnetTraction = 8;

    /**
     * Copy-on-write, so ItemSearch iterates over a snapshot and commands can add or remove players
     * while that loop runs without a ConcurrentModificationException. Membership is checked
     * through contains and remove on the Player object.
     */
    public static List<Player> themagnetPlayers = new CopyOnWriteArrayList<Player>();
    HashMap<UUID, Inventory> magnetMenu;
    /**
     * Static and overwritten on every /tm, so it holds the colour code picked by the most recent
     * command from any player.
     */
    public static String titleColor = "";
    public static final Map<String, Long> lastUsage = new HashMap<String, Long>();

    /**
     * Bukkit creates the plugin's main class through this public no-argument constructor.
     */
    public TheMagnet(){}
    /**
     * Built during construction with this plugin as owner, so it exists before onEnable reads it.
     */
    public ConfigAccessor LanguageConfig= new ConfigAccessor(this, "Language.yml");
    /**
     * Keyed by player name; the value is the System.currentTimeMillis() timestamp of that player's
     * last accepted /tm on while the cooldown option was active.
     */
    public static final Map<String, Long> MagnetUseCooldown = new HashMap<String, Long>();

    public void onEnable() {

        // copyDefaults makes keys that are missing from the loaded Language.yml fall back to the
        // bundled defaults, so the getString calls in onCommand find every path.
        LanguageConfig.getConfig().options().copyDefaults(true);
        LanguageConfig.saveDefaultConfig();

        getConfig().options().copyDefaults(true);
        // saveDefaultConfig writes the bundled config.yml only when no file exists yet, so an
        // edited config is not overwritten.
        saveDefaultConfig();

        // Must run after the config is loaded above; this call runs again on each re-enable, which
        // is how /tm reload picks up a new traction value.
        magnetTraction = getConfig().getInt("TheMagnet-Options.Traction");

        magnet = this;
        
        // A fresh map is created on every enable, including the re-enable done by /tm reload.
        magnetMenu = new HashMap<UUID, Inventory>();

        Bukkit.getPluginManager().registerEvents(new MagnetGuiMenu(this), this);

        ItemSearch itemSearch = new ItemSearch();
        // ItemSearch first runs after 5 ticks and then every 5 ticks (four times a second at 20
        // ticks per second). It runs on the main server thread, where entity access is allowed.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, itemSearch, 5, 5);
 
        Bukkit.getConsoleSender().sendMessage("§c|=======§4[§cThe§fMagnet§4]§c=======|");
        Bukkit.getConsoleSender().sendMessage("§c|                         |");
        Bukkit.getConsoleSender().sendMessage("§c|§a        Enabled!§c         |");
        Bukkit.getConsoleSender().sendMessage("§c|                         |");
        Bukkit.getConsoleSender().sendMessage("§c|=======§4[§cThe§fMagnet§4]§c=======|");
    
    }
    
    public void onDisable() {

        Bukkit.getConsoleSender().sendMessage("§c|=======§4[§cThe§fMagnet§4]§c=======|");
        Bukkit.getConsoleSender().sendMessage("§c|                         |");
        Bukkit.getConsoleSender().sendMessage("§c|§4        Disabled!§c         |");
        Bukkit.getConsoleSender().sendMessage("§c|                         |");
        Bukkit.getConsoleSender().sendMessage("§c|=======§4[§cThe§fMagnet§4]§c=======|");
        
    
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
               

        // Bukkit reports the registered command name here even when an alias was typed, so every
        // alias listed under /tm commands that belongs to this command also reaches this branch.
        if ( cmd.getName().equalsIgnoreCase( "tm" ) ) { // If the player typed /tm then do the following...
            // Every subcommand answers a player, so the console is told so instead of failing on the cast.
            if (!(sender instanceof Player)) {
                sender.sendMessage("§cThe Magnet: /tm is for players only.");
                return true;
            }
            Player p = (Player) sender;

            int min = 0;
            int max = 15;

            Random r = new Random();
            // nextInt(16) + 0 gives 0 to 15 inclusive, one value for each of the sixteen colour
            // codes below; for example i = 10 selects "§a".
            int i = r.nextInt(max - min + 1) + min;

            if (i == 0) {
                titleColor = "§0";
            }

            if (i == 1) {
                titleColor = "§1";
            }

            if (i == 2) {
                titleColor = "§2";
            }

            if (i == 3) {
                titleColor = "§3";
            }

            if (i == 4) {
                titleColor = "§4";
            }

            if (i == 5) {
                titleColor = "§5";
            }

            if (i == 6) {
                titleColor = "§6";
            }

            if (i == 7) {
                titleColor = "§7";
            }

            if (i == 8) {
                titleColor = "§8";
            }

            if (i == 9) {
                titleColor = "§9";
            }

            if (i == 10) {
                titleColor = "§a";
            }

            if (i == 11) {
                titleColor = "§b";
            }

            if (i == 12) {
                titleColor = "§c";
            }

            if (i == 13) {
                titleColor = "§d";
            }

            if (i == 14) {
                titleColor = "§e";
            }

            if (i == 15) {
                titleColor = "§f";
            }

            // The regex turns "&" plus a lowercase letter or digit into the section-sign colour
            // code, so "&6Hi" becomes "§6Hi" while "&A" is left unchanged. "%r" is then replaced
            // with the colour just picked. All strings are reread on each command, so Language.yml
            // edits show after a reload.
            String Header = LanguageConfig.getConfig().getString("Language.ComandMenu.TextualGui.Header").replaceAll("(&([a-z0-9]))", "\u00A7$2").replaceAll("%r", titleColor);
            String Bottom = LanguageConfig.getConfig().getString("Language.ComandMenu.TextualGui.Bottom").replaceAll("(&([a-z0-9]))", "\u00A7$2").replaceAll("%r", titleColor);
            String HelpMenu_Help = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.Help").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_ShowThisPage = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.ShowThisPage").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_ActivateMagnet = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.ActivateMagnet").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_DesactivateMagnet = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.DesactivateMagnet").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_OpenTheMenu = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.OpenTheMenu").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_AliasesCommands = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.AliasesCommands").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_PluginInfo = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.PluginInfo").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String HelpMenu_ReloadConfig = LanguageConfig.getConfig().getString("Language.ComandMenu.HelpMenu.ReloadConfig").replaceAll("(&([a-z0-9]))", "\u00A7$2");

            String Actions_MagnetOn = LanguageConfig.getConfig().getString("Language.Actions.MagnetOn").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String Actions_MagnetOff = LanguageConfig.getConfig().getString("Language.Actions.MagnetOff").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String Actions_AlreadyOn = LanguageConfig.getConfig().getString("Language.Actions.MagnetAlreadyOn").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String Actions_AlreadyOff = LanguageConfig.getConfig().getString("Language.Actions.MagnetAlreadyOff").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String Actions_CantTurnOff = LanguageConfig.getConfig().getString("Language.Actions.CantTurnOff").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String Actions_ConfigReloaded = LanguageConfig.getConfig().getString("Language.Actions.ConfigReloaded").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String Actions_CooldownRemaining = LanguageConfig.getConfig().getString("Language.Actions.Cooldown-Remaining").replaceAll("(&([a-z0-9]))", "\u00A7$2");
            String NoPerms = LanguageConfig.getConfig().getString("Language.Actions.NoPermissions").replaceAll("(&([a-z0-9]))", "\u00A7$2");

            // Only an exact single argument is dispatched; no arguments or several arguments fall
            // through to the short help hint at the end.
            if (args.length == 1) {
                String arg = args[0].toLowerCase();
                switch (arg){
                    case "help":
                        if (p.hasPermission("themagnet.use.help")) {
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("§e/tm help §c- " + HelpMenu_ShowThisPage);
                            // A line the player lacks permission for is still listed, but with §k
                            // in front so the client shows its command text scrambled.
                            if (p.hasPermission("themagnet.use.on")) {
                                p.sendMessage("§e/tm on §c- " + HelpMenu_ActivateMagnet);}
                                else {
                                p.sendMessage("§e§k/tm on §c- " + HelpMenu_ActivateMagnet); //If the player doesnt have permission
                            }
                            if (p.hasPermission("themagnet.use.off")) {
                                p.sendMessage("§e/tm off §c- " + HelpMenu_DesactivateMagnet);}
                                else {
                                p.sendMessage("§e§k/tm off §c- " + HelpMenu_DesactivateMagnet); //If the player doesnt have permission
                            }
                            if (p.hasPermission("themagnet.use.menu")) {
                                p.sendMessage("§e/tm menu §c- " + HelpMenu_OpenTheMenu);}
                                else {
                                    p.sendMessage("§e§k/tm menu §c- " + HelpMenu_OpenTheMenu); //If the player doesnt have permission
                            }
                            if (p.hasPermission("themagnet.use.commands")) {
                                p.sendMessage("§e/tm commands §c- " + HelpMenu_AliasesCommands);}
                                else {
                                    p.sendMessage("§e§k/tm commands §c- " + HelpMenu_AliasesCommands); //If the player doesnt have permission
                            }
                            // Unlike the lines above, the info line is left out entirely when the
                            // permission is missing instead of being shown scrambled.
                            if (p.hasPermission("themagnet.use.info")) {
                                p.sendMessage("§e/tm info §c- " + HelpMenu_PluginInfo);
                            }
                            // Both branches print the footer; they differ only in the reload line
                            // and in a trailing blank line.
                            if (p.hasPermission("themagnet.admin.reload")) {
                                p.sendMessage("§6/tm reload §c- " + HelpMenu_ReloadConfig);
                                p.sendMessage(Bottom);}
                                else {
                                    p.sendMessage(Bottom);
                                    p.sendMessage(""); //If the player doesnt have permission
                            }
                            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 15.0F);
                            break;
                        } else {
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(NoPerms);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 0.0F);
                            break;
                        }

                    case "on":
                        if (p.hasPermission("themagnet.use.on")) {
                            if (getConfig().getBoolean("TheMagnet-Options.Cooldown.ActiveCooldown") == true) {
                                int countdown = getConfig().getInt("TheMagnet-Options.Cooldown.CooldownTime");
                                int TimeToWait = getConfig().getInt("TheMagnet-Options.Cooldown.TimeToWait");
                                // The total wait counts from the moment of activation; for example
                                // CooldownTime 10 and TimeToWait 5 give cdTime 15, meaning 15000
                                // ms before /tm on is accepted again.
                                int cdTime = TimeToWait + countdown;
                                // Stays 0 for a player with no entry, so the current time minus 0
                                // always exceeds cdmillis and a first use is accepted.
                                long lastUsed = 0;

                                if (MagnetUseCooldown.containsKey(p.getName())) {
                                    lastUsed = MagnetUseCooldown.get(p.getName());
                                }

                                int cdmillis = cdTime * 1000;

                                // Elapsed milliseconds since the last accepted use; a strict
                                // comparison, so activation is accepted only once more than
                                // cdmillis has passed.
                                if ((System.currentTimeMillis() - lastUsed) > cdmillis) {
                                    if (themagnetPlayers.contains(p)) {
                                        ActionBar.sendActionBar(p, Actions_AlreadyOn);
                                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 0.0F);
                                    } else {
                                        themagnetPlayers.add(p);
                                        p.sendMessage("");
                                        p.sendMessage("");
                                        p.sendMessage(Header);
                                        p.sendMessage("");
                                        p.sendMessage(Actions_MagnetOn);
                                        p.sendMessage("");
                                        p.sendMessage(Bottom);
                                        p.sendMessage("");
                                        p.sendMessage("");
                                        p.sendMessage("");
                                        EffectsPresets.playMagnetOn(p.getLocation(), p);
                                        // Starts immediately and repeats every 20 ticks (one
                                        // second). Its own c counter and countdown value drive the
                                        // action-bar display and the automatic switch-off, after
                                        // which the task cancels itself through its id.
                                        final int[] countdownTask = new int[1];
                                        countdownTask[0] = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(JavaPlugin.getPlugin(TheMagnet.class), new Runnable()
                                        {
                                            int c = 0;

                                            int t = getConfig().getInt("TheMagnet-Options.Cooldown.CooldownTime");
                                            int countdown = getConfig().getInt("TheMagnet-Options.Cooldown.CooldownTime");

                                            public void run()
                                            {
                                                // With t = 10 the task shows the remaining time 10,
                                                // 9 … 0 for c = 0 to 10. At c = 10 it removes the
                                                // player, about ten seconds after activation.
                                                if (c <= t) {
                                                    ActionBar.sendActionBar(p, (Actions_CooldownRemaining + countdown));
                                                }
                                                if (c == t)
                                                {
                                                    // The contains check means a player who is already
                                                    // off, for example after a reload emptied the list,
                                                    // gets no second switch-off message or sound.
                                                    if (themagnetPlayers.contains(p)) {
                                                        themagnetPlayers.remove(p);
                                                        ActionBar.sendActionBar(p, Actions_MagnetOff);
                                                        p.playSound(p.getLocation(), Sound.BLOCK_PISTON_EXTEND, 1.0F, 10.0F);
                                                    }
                                                    Bukkit.getServer().getScheduler().cancelTask(countdownTask[0]);
                                                }
                                                c++;
                                                countdown = countdown - 1;
                                            }
                                        }, 0, 20);
                                    }
                                    // Runs after both inner branches, so even the "already on"
                                    // reply restarts this player's cooldown from now.
                                    TheMagnet.MagnetUseCooldown.put(p.getName(), System.currentTimeMillis());
                                } else {
                                    // Integer division drops partial seconds; for example cdTime
                                    // 15 and 6500 ms elapsed give 6500 / 1000 = 6, so 15 - 6 = 9
                                    // seconds are reported through %seconds%.
                                    int timeLeft = (int) (cdTime - ((System.currentTimeMillis() - lastUsed) / 1000));
                                    String Message = LanguageConfig.getConfig().getString("Language.Actions.TimeToReactivate").replaceAll("(&([a-z0-9]))", "\u00A7$2").replaceAll("%seconds%", timeLeft + "");
                                    if (cdmillis >= TimeToWait) {

                                        ActionBar.sendActionBar(p, Message);
                                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 0.0F);
                                    }
                                }
                            } else {
                                // Without the cooldown option no timer is started, so the magnet
                                // stays on until /tm off or a reload clears the list.
                                if (themagnetPlayers.contains(p)) {
                                    ActionBar.sendActionBar(p, Actions_AlreadyOn);
                                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 0.0F);
                                } else {
                                    themagnetPlayers.add(p);
                                    p.sendMessage("");
                                    p.sendMessage("");
                                    p.sendMessage(Header);
                                    p.sendMessage("");
                                    p.sendMessage(Actions_MagnetOn);
                                    p.sendMessage("");
                                    p.sendMessage(Bottom);
                                    p.sendMessage("");
                                    p.sendMessage("");
                                    p.sendMessage("");
                                    EffectsPresets.playMagnetOn(p.getLocation(), p);
                                }
                            }

                        } else {
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(NoPerms);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 0.0F);
                        }
                        break;

                    case "off":
                        if (p.hasPermission("themagnet.use.off")) {
                            // While the cooldown option is on, only the timer started by /tm on
                            // switches the magnet off. The break here leaves the whole switch, so
                            // the removal below never runs.
                            if (getConfig().getBoolean("TheMagnet-Options.Cooldown.ActiveCooldown") == true) { // Boolean check to see if the cooldown is active.
                                ActionBar.sendActionBar(p, Actions_CantTurnOff);//If it's active, the player cannot turn the magnet off.
                                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 0.0F);
                                break;
                            }
                            if (themagnetPlayers.contains(p)) {
                                themagnetPlayers.remove(p);
                                p.sendMessage("");
                                p.sendMessage("");
                                p.sendMessage("");
                                p.sendMessage(Header);
                                p.sendMessage("");
                                p.sendMessage(Actions_MagnetOff);
                                p.sendMessage("");
                                p.sendMessage(Bottom);
                                p.sendMessage("");
                                p.sendMessage("");
                                p.playSound(p.getLocation(), Sound.BLOCK_PISTON_CONTRACT, 1.0F, 10.0F);
                                break;
                            } else {
                                p.sendMessage("");
                                p.sendMessage("");
                                p.sendMessage("");
                                p.sendMessage(Header);
                                p.sendMessage("");
                                p.sendMessage(Actions_AlreadyOff);
                                p.sendMessage("");
                                p.sendMessage(Bottom);
                                p.sendMessage("");
                                p.sendMessage("");
                                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1.0F, 0.0F);
                                break;
                            }
                        } else {
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(NoPerms);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 0.0F);
                        }
                        break;

                    case "menu":
                        if (p.hasPermission("themagnet.use.menu")) {
                            // With no menu permission, nothing is sent and no sound is played; the
                            // command still returns true.
                            MagnetGuiMenu.MainMenu(p);
                            p.playSound(p.getLocation(), Sound.ENTITY_ENDERMEN_TELEPORT, 1.0F, 10.0F);
                        }
                        break;

                    case "commands":
                        if (p.hasPermission("themagnet.use.commands")) {
                            p.sendMessage("");
                            p.sendMessage(Header);
                            // Plain text only; these lines do not check which aliases are actually
                            // registered.
                            p.sendMessage("§e/TheMagnet §6<arg>");
                            p.sendMessage("§e/TheMag §6<arg>");
                            p.sendMessage("§e/Magnet §6<arg>");
                            p.sendMessage("§e/Mag §6<arg>");
                            p.sendMessage("§e/Tma §6<arg>");
                            p.sendMessage("§e/Ma §6<arg>");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_ARROW_HIT, 1.0F, 0.0F);

                        } else {
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(NoPerms);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 0.0F);
                        }
                        break;

                    case "info":
                        // This branch is gated by the help permission node.
                        if (p.hasPermission("themagnet.use.help")) {

                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage("§aPlugin created by:§b ExampleAuthor®");
                            p.sendMessage("§a       Plugin Version: 1.5.1");
                            p.sendMessage("             §6§l▓2016▓");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.BLOCK_ANVIL_USE, 1.0F, 0.0F);
                        } else {
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(NoPerms);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 0.0F);
                        }
                        break;


                    case "reload":

                        if (p.hasPermission("themagnet.admin.reload")) {

                            // Disabling cancels this plugin's scheduled tasks, including running
                            // countdown timers, and unregisters its listeners. Enabling runs
                            // onEnable again, which rereads the traction, registers a new menu
                            // listener and schedules a fresh ItemSearch.
                            getServer().getPluginManager().disablePlugin(this);
                            this.reloadConfig();
                            this.saveConfig();
                            getServer().getPluginManager().enablePlugin(this);
                            // removeAll with the list itself empties it, so every player's magnet
                            // is off after a reload; this runs after re-enabling, so the new
                            // ItemSearch starts with an empty list.
                            themagnetPlayers.removeAll(themagnetPlayers);
                            Bukkit.getLogger().info("§c§lThe Magnet: Reloaded!!!");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(Actions_ConfigReloaded);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0F, 0.0F);
                        } else {
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage("");
                            p.sendMessage(Header);
                            p.sendMessage("");
                            p.sendMessage(NoPerms);
                            p.sendMessage("");
                            p.sendMessage(Bottom);
                            p.sendMessage("");
                            p.sendMessage("");
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0F, 0.0F);
                        }
                        break;

                    default:break;
                }
            } else {
                // Reached for zero or several arguments; it shows only the pointer to /tm help.
                p.sendMessage("");
                p.sendMessage("");
                p.sendMessage(Header);
                p.sendMessage("");
                p.sendMessage(HelpMenu_Help);
                p.sendMessage("");
                p.sendMessage(Bottom);
                p.sendMessage("");
                p.sendMessage("");
                p.sendMessage("");
                p.playSound(p.getLocation(), Sound.ENTITY_DONKEY_ANGRY, 1.0F, 0.0F);
            }
            // Returning true tells Bukkit the command was handled, so no usage text is printed,
            // even for an unknown single argument that hit the default case.
            return true;

        }

        // For any other command name, false lets Bukkit print the usage from the plugin
        // description.
        return false;
    }

    /**
     * Inner class, so it reads the outer plugin's magnetTraction and getServer directly. Each run
     * scans every item entity in every loaded world against the magnet list.
     */
    private class ItemSearch implements Runnable {
        @Override
        public void run() {
            // Get all worlds to search for items in.
            for (World world : getServer().getWorlds() ) {
                // Get all entities in that world.
                for ( Entity entity : world.getEntities() ) {
                    // Get all items.
                    if ( entity instanceof Item ) {
                        Item item = (Item) entity;
                        ItemStack stack = item.getItemStack();
                        Location location = item.getLocation();

                        // If the item has a stack size more than 0, is not dead and has live longer than it's pickup delay.
                        if ( stack.getAmount() > 0 && !item.isDead() && item.getPickupDelay() <= item.getTicksLived() ) {
                            // Starting from the traction radius means only players strictly closer
                            // than it can be chosen; with traction 8 and players 3 and 6 blocks
                            // away, the player at 3 wins, and a player exactly 8 away never does.
                            double distanceSmall = magnetTraction;
                            Player closestPlayer = null;

                            // Cycle through all players that match these requirements.
                            for (Player player : themagnetPlayers) {

                                // Only run if the player is in a world that is the same as the entity with an item.
                                if ( player != null && player.getWorld().getName().equals( world.getName() ) ) {
                                    // Measure the distance from item to player.
                                    double playerDistance = player.getLocation().distance(location);

                                    // If distance between item and player is smaller than the previous smaller distance.
                                    if ( playerDistance < distanceSmall ) {
                                        // Set the smaller distance to this one.
                                        distanceSmall = playerDistance;

                                        // Set the closest player to this one.
                                        closestPlayer = player;
                                    }
                                }
                            }

                            // If the closest player isn't [null], set the items velocity in the direction of the player.
                            if ( closestPlayer != null ) {
                                // The difference vector is normalized to length 1, so the pull
                                // speed is the same at any distance. Because it is set again every
                                // 5 ticks, the item keeps steering toward the player's current
                                // position.
                                item.setVelocity(closestPlayer.getLocation().toVector().subtract(item.getLocation().toVector()).normalize());
                            }
                        }
                    }
                }
            }
        }
    }
    
    public static void clearlag() {
        Runtime.getRuntime().freeMemory();
    }
}
