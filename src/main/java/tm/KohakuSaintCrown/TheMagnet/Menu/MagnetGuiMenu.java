/*
 * Builds a nine-slot chest menu that shows whether a player's magnet is on and offers a button to
 * switch it, and handles clicks inside that menu. MainMenu reads language strings, turns & colour
 * codes into §, opens the inventory and then fills its slots. onInventoryClick recognises the menu
 * by its title and the buttons by material and display name, which must match the same translated
 * strings. Both methods share the plugin instance in main and the set TheMagnet.themagnetPlayers
 * of players whose magnet is on. In cooldown mode the click handler also records use times in
 * TheMagnet.MagnetUseCooldown and schedules a task that later turns the magnet off.
 */
package tm.KohakuSaintCrown.TheMagnet.Menu;

import java.util.HashMap;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import tm.KohakuSaintCrown.TheMagnet.Particles.EffectsPresets;
import tm.KohakuSaintCrown.TheMagnet.TheMagnet;
import tm.KohakuSaintCrown.TheMagnet.utils.ActionBar;
import tm.KohakuSaintCrown.TheMagnet.utils.ItemUtil;

/**
 * Both methods read the static main, so a MagnetGuiMenu must have been constructed before MainMenu
 * is called, or main is still null.
 */
public class MagnetGuiMenu implements Listener {


    /**
     * Reassigned by every construction, so the latest instance serves both the static MainMenu and
     * the listener method.
     */
    static TheMagnet main;
    public MagnetGuiMenu(TheMagnet instance) {
        main = instance;
    }

    /**
     * Holds a player's menu only while MainMenu runs: the entry is put and then removed inside the
     * loop below, so the next call finds the player absent and builds a fresh menu.
     */
    static final HashMap<Player, Inventory> MagnetMenuGui = new HashMap<>();
    public static void MainMenu(Player p) {

        // Read from the main config, not the language file, and inserted into the lore of both
        // magnet-state icons.
        int TractionRange = main.getConfig().getInt("TheMagnet-Options.Traction");

        // The regex turns & plus one lowercase letter or digit into §, so "&aRange: %range%" with
        // Traction 8 becomes "§aRange: 8"; an uppercase code such as &A is left as it is.
        String MagnetRange = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.Range").replaceAll("(&([a-z0-9]))", "§$2").replaceAll("%range%", ""+ TractionRange);
        String Magnet_On = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetState.Active").replaceAll("(&([a-z0-9]))", "§$2");
        String Magnet_Off = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetState.Inactive").replaceAll("(&([a-z0-9]))", "§$2");

        String Activator_On = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetActivator.Activate").replaceAll("(&([a-z0-9]))", "§$2");
        String Activator_AlreadyActive = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetActivator.AlreadyActive").replaceAll("(&([a-z0-9]))", "§$2");
        String Activator_Off = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetActivator.Desactivate").replaceAll("(&([a-z0-9]))", "§$2");

        String MenuTittle = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.MenuTittle").replaceAll("(&([a-z0-9]))", "§$2");

        if(!MagnetMenuGui.containsKey(p)) {
            //is about the tittle of the menu
            final Inventory MainMenu = Bukkit.createInventory(null, 9, MenuTittle);
            // Each player key in the map gets this inventory opened. The entry for p is removed
            // inside the same pass, so the map ends without p.
            MagnetMenuGui.put(p, MainMenu);
            for (Player pInv : MagnetMenuGui.keySet()) {
                pInv.openInventory(MainMenu);
                MagnetMenuGui.remove(p);
            }

        // The filler icons get a single-space name so they show no visible label.
        ItemStack NetherStar = ItemUtil.createItemWithoutLore(Material.NETHER_STAR, 1, (short) 0, " ");
        // Data value 15 selects the black stained glass pane.
        ItemStack Panel = ItemUtil.createItemWithoutLore(Material.STAINED_GLASS_PANE, 1, (short) 15, " ");

        ItemStack MagnetOn = ItemUtil.createItemWithLore(Material.REDSTONE_TORCH_ON, 1, (short) 0, Magnet_On, MagnetRange);
        ItemStack MagnetOff = ItemUtil.createItemWithLore(Material.LEVER, 1, (short) 0, Magnet_Off, MagnetRange);

        // The dyes use data values 10 and 8 so the two states look different. The click handler
        // tells the buttons apart by display name, not by data value.
        ItemStack ActivatorOn = ItemUtil.createItemWithoutLore(Material.INK_SACK,1,(short) 10, Activator_On);
        ItemStack ActivatorAlreadyActive = ItemUtil.createItemWithoutLore(Material.INK_SACK,1,(short) 8, Activator_AlreadyActive);
        ItemStack ActivatorOff = ItemUtil.createItemWithoutLore(Material.BARRIER,1,(short) 0, Activator_Off);

        //Initial inventory (more visually)
        MainMenu.setItem(0, NetherStar);
        MainMenu.setItem(1, Panel);

        // Slot 6 follows this table: magnet on with cooldown mode gives the already-active dye,
        // magnet on without cooldown mode gives the barrier, and magnet off gives the activate dye
        // in both modes.
        if (TheMagnet.themagnetPlayers.contains(p)) {
            MainMenu.setItem(2, MagnetOn);
            if (main.getConfig().getBoolean("TheMagnet-Options.Cooldown.ActiveCooldown")){
                MainMenu.setItem(6, ActivatorAlreadyActive);
            }
            else{
                MainMenu.setItem(6, ActivatorOff);
            }
        }
        else {
            MainMenu.setItem(2, MagnetOff);
            if (main.getConfig().getBoolean("TheMagnet-Options.Cooldown.ActiveCooldown")){
                MainMenu.setItem(6, ActivatorOn);
            }
            else{
                MainMenu.setItem(6, ActivatorOn);
            }
        }

        MainMenu.setItem(3, Panel);
        MainMenu.setItem(4, Panel);
        MainMenu.setItem(5, Panel);

        MainMenu.setItem(7, Panel);
        MainMenu.setItem(8, NetherStar);

        // The slots are filled after openInventory, so the player's view is resent here to show
        // the icons.
        p.updateInventory();

        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {

        // getWhoClicked returns a HumanEntity; the cast assumes every clicker is a Player.
        final Player p = (Player) e.getWhoClicked();
        final ItemStack clicked = e.getCurrentItem();
        final Inventory inventory = e.getInventory();

        int min = 0;
        int max = 15;

        Random r = new Random();
        // nextInt(16) yields 0 to 15, so each of the sixteen codes below can be picked. A new
        // colour is rolled on every click in any inventory, before the title check.
        int i = r.nextInt(max - min + 1) + min;

        if (i == 0){TheMagnet.titleColor = "§0";}//Black
        if (i == 1){TheMagnet.titleColor = "§1";}//DarkBlue
        if (i == 2){TheMagnet.titleColor = "§2";}//DarkGreen
        if (i == 3){TheMagnet.titleColor = "§3";}//DarkAqua
        if (i == 4){TheMagnet.titleColor = "§4";}//DarkRed
        if (i == 5){TheMagnet.titleColor = "§5";}//DarkPurple
        if (i == 6){TheMagnet.titleColor = "§6";}//Gold
        if (i == 7){TheMagnet.titleColor = "§7";}//Gray
        if (i == 8){TheMagnet.titleColor = "§8";}//DarkGray
        if (i == 9){TheMagnet.titleColor = "§9";}//Blue
        if (i == 10){TheMagnet.titleColor = "§a";}//Green
        if (i == 11){TheMagnet.titleColor = "§b";}//Aqua
        if (i == 12){TheMagnet.titleColor = "§c";}//Red
        if (i == 13){TheMagnet.titleColor = "§d";}//LightPurple
        if (i == 14){TheMagnet.titleColor = "§e";}//Yellow
        if (i == 15){TheMagnet.titleColor = "§f";}//White

        // "%r" is replaced with the rolled code, which stays in the static TheMagnet.titleColor
        // after the click.
        String Header = main.LanguageConfig.getConfig().getString("Language.ComandMenu.TextualGui.Header").replaceAll("(&([a-z0-9]))", "§$2").replaceAll("%r", TheMagnet.titleColor);
        String Bottom = main.LanguageConfig.getConfig().getString("Language.ComandMenu.TextualGui.Bottom").replaceAll("(&([a-z0-9]))", "§$2").replaceAll("%r", TheMagnet.titleColor);

        String MenuTittle = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.MenuTittle").replaceAll("(&([a-z0-9]))", "§$2");
        String Activator_On = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetActivator.Activate").replaceAll("(&([a-z0-9]))", "§$2");
        String Activator_AlreadyActive = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetActivator.AlreadyActive").replaceAll("(&([a-z0-9]))", "§$2");
        String Activator_Off = main.LanguageConfig.getConfig().getString("Language.Gui-Menu.Icons.MagnetActivator.Desactivate").replaceAll("(&([a-z0-9]))", "§$2");

        String Actions_AlreadyOn = main.LanguageConfig.getConfig().getString("Language.Actions.MagnetAlreadyOn").replaceAll("(&([a-z0-9]))", "§$2");
        String Actions_MagnetOn = main.LanguageConfig.getConfig().getString("Language.Actions.MagnetOn").replaceAll("(&([a-z0-9]))", "§$2");
        String Actions_CooldownRemaining = main.LanguageConfig.getConfig().getString("Language.Actions.Cooldown-Remaining").replaceAll("(&([a-z0-9]))", "§$2");
        String Actions_MagnetOff = main.LanguageConfig.getConfig().getString("Language.Actions.MagnetOff").replaceAll("(&([a-z0-9]))", "§$2");
        String Actions_CantTurnOff = main.LanguageConfig.getConfig().getString("Language.Actions.CantTurnOff").replaceAll("(&([a-z0-9]))", "§$2");
        String NoPerms = main.LanguageConfig.getConfig().getString("Language.Actions.NoPermissions").replaceAll("(&([a-z0-9]))", "§$2");
        String Actions_AlreadyOff = main.LanguageConfig.getConfig().getString("Language.Actions.MagnetAlreadyOff").replaceAll("(&([a-z0-9]))", "§$2");

        // A click on an empty slot gives a null item, and an item without a display name gives a
        // null meta string. Both throw a NullPointerException, which the catch below answers with
        // TheMagnet.clearlag(). The getString lookups above sit outside this try, so a missing
        // language key is not caught here.
        try {
            // The menu is recognised only by its title, so any inventory with the same title is
            // handled as this menu.
            if (inventory.getName().equals(MenuTittle)) {
                // Cancelling keeps the icons from being taken or moved.
                e.setCancelled(true);
                if (clicked.getType() == Material.INK_SACK) {
                    // The names are compared with strings rebuilt here by the same colour regex as
                    // in MainMenu, so both methods must keep translating them the same way.
                    final String meta = clicked.getItemMeta().getDisplayName();
                    if (meta.equals(Activator_On)) {
                        if (p.hasPermission("themagnet.use.on")) {
                            // Without cooldown mode the magnet stays on until the player turns it
                            // off. With cooldown mode it turns itself off after a time limit.
                            if (!main.getConfig().getBoolean("TheMagnet-Options.Cooldown.ActiveCooldown")) {
                                if (TheMagnet.themagnetPlayers.contains(p)) {
                                    ActionBar.sendActionBar(p, Actions_AlreadyOn);
                                    p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 0);
                                } else {
                                    TheMagnet.themagnetPlayers.add(p);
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
                                //Use Cooldown
                            } else {
                                final int countdown = main.getConfig().getInt("TheMagnet-Options.Cooldown.CooldownTime");
                                final int TimeToWait = main.getConfig().getInt("TheMagnet-Options.Cooldown.TimeToWait");

                                // Both settings are in seconds. With CooldownTime 10 and
                                // TimeToWait 5, cdTime is 15 and cdmillis is 15000, so a new
                                // activation is accepted only more than 15 seconds after the last
                                // one.
                                final int cdTime = TimeToWait + countdown;
                                long lastUsed = 0;
                                // With no recorded use, lastUsed stays 0, so the elapsed time is
                                // the whole epoch time and the first activation always passes.
                                if (TheMagnet.MagnetUseCooldown.containsKey(p.getName())) {
                                    lastUsed = TheMagnet.MagnetUseCooldown.get(p.getName());
                                }
                                int cdmillis = cdTime * 1000;
                                //Message IF cooldown finished
                                if (System.currentTimeMillis() - lastUsed > cdmillis) {
                                    if (TheMagnet.themagnetPlayers.contains(p)){
                                        ActionBar.sendActionBar(p, Actions_AlreadyOn);
                                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 0);
                                    }else{
                                        TheMagnet.themagnetPlayers.add(p);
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
                                        // Repeats every 20 ticks, about once a second, starting at
                                        // once. It shows the remaining seconds from CooldownTime
                                        // down to 0, switches the magnet off on the tick where
                                        // c reaches CooldownTime and then cancels itself.
                                        final int[] countdownTask = new int[1];
                                        // The one-element array lets the runnable read the task
                                        // id, which is known only after scheduling returns.
                                        countdownTask[0] = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(JavaPlugin.getPlugin(TheMagnet.class), new Runnable() {
                                            int c = 0;
                                            // t and countdown are read once, when the runnable is
                                            // created, so a later config change does not affect a
                                            // running countdown.
                                            int t = (main.getConfig().getInt("TheMagnet-Options.Cooldown.CooldownTime"));
                                            int countdown = main.getConfig().getInt("TheMagnet-Options.Cooldown.CooldownTime");
                                            @Override
                                            public void run() {
                                                // With CooldownTime 3 the runs show 3, 2, 1 and 0.
                                                // On the fourth run, about three seconds after the
                                                // start, c equals t, so the magnet goes off and the
                                                // task cancels itself.
                                                if (c <= t) {
                                                    ActionBar.sendActionBar(p, Actions_CooldownRemaining + countdown);
                                                }
                                                if (c == t) {
                                                    // The contains check stops the off message from
                                                    // being shown to a player who already turned the
                                                    // magnet off some other way.
                                                    if (TheMagnet.themagnetPlayers.contains(p)) {
                                                        TheMagnet.themagnetPlayers.remove(p);
                                                        ActionBar.sendActionBar(p, Actions_MagnetOff);
                                                        p.playSound(p.getLocation(), Sound.BLOCK_PISTON_EXTEND, 1, 10);
                                                    }
                                                    Bukkit.getServer().getScheduler().cancelTask(countdownTask[0]);
                                                }
                                                c++;
                                                countdown--;
                                            }
                                        }, 0L, 20L);
                                    }TheMagnet.MagnetUseCooldown.put(p.getName(), System.currentTimeMillis());
                                } else {
                                    // Elapsed milliseconds are truncated to whole seconds. With
                                    // cdTime 15 and 8.9 seconds elapsed, 8900 / 1000 is 8 and
                                    // timeLeft is 7.
                                    int timeLeft = (int) ((cdTime) - ((System.currentTimeMillis() - lastUsed) / 1000L));
                                    String Message = main.LanguageConfig.getConfig().getString("Language.Actions.TimeToReactivate").replaceAll("(&([a-z0-9]))", "§$2").replaceAll("%seconds%", "" + timeLeft);
                                    if (cdmillis >= TimeToWait) {
                                        ActionBar.sendActionBar(p, Message);
                                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 0);
                                    }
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
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 0);
                        }
                        // The menu closes after every outcome of the activate button, whether it
                        // succeeds, is refused or is denied permission.
                        p.closeInventory();
                    }

                    // With the off permission, this button only shows the cannot-turn-off notice,
                    // and only in cooldown mode. Otherwise nothing is shown, but the menu still
                    // closes.
                    if (meta.equals(Activator_Off)) {
                        if (p.hasPermission("themagnet.use.off")){
                            if(main.getConfig().getBoolean("TheMagnet-Options.Cooldown.ActiveCooldown")) {
                                ActionBar.sendActionBar(p, Actions_CantTurnOff);
                                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 0);
                            }
                        }else{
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
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 0);
                        }
                        p.closeInventory();
                    }
                    // This dye appears only when the magnet is on in cooldown mode. It only
                    // repeats the already-on notice and does not change any state.
                    if (meta.equals(Activator_AlreadyActive)) {
                        ActionBar.sendActionBar(p, Actions_AlreadyOn);
                        p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 0);
                        p.closeInventory();
                    }
                }
                // The BARRIER icon is only placed while the magnet is on and no cooldown mode is
                // active. Like /tm off, it needs the off permission.
                if (clicked.getType() == Material.BARRIER) {
                    final String meta = clicked.getItemMeta().getDisplayName();
                    if (meta.equals(Activator_Off)) {
                        // The denial here sends the bare message, without the header and bottom
                        // lines used by the dye buttons.
                        if (!p.hasPermission("themagnet.use.off")) {
                            p.sendMessage(NoPerms);
                            p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1, 0);
                        } else if (TheMagnet.themagnetPlayers.contains(p)) {
                            // Removing the player from the shared set is what turns the magnet
                            // off. Any scheduled countdown task is not involved here, since none
                            // is started without cooldown mode.
                            TheMagnet.themagnetPlayers.remove(p);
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
                            p.playSound(p.getLocation(), Sound.BLOCK_PISTON_CONTRACT, 1, 10);
                        } else {
                            // This branch is reached when the player was already removed from the
                            // set after the menu was drawn, for example by another command.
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
                            p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_BURP, 1, 0);
                        }
                        p.closeInventory();
                    }
                }

            }
        } catch(NullPointerException npe){TheMagnet.clearlag();
        }
    }
}
