/*
 * Builds and runs the plugin's chest menus. These cover a settings menu whose toggles and number
 * editors write back through Events, and a shop that sells ghasts, speed profiles and effects
 * through EconomyManager. They also cover an effect picker stored on the ghast entity, a live
 * passenger screen, and a list of stored ghasts fetched from DatabaseManager. Each screen is built
 * the same way: every slot gets a cancel-only filler pane, chosen slots are then overwritten with
 * GuiItems whose handlers cancel the click and act, and the Gui is handed to GuiManager.openGui.
 * All labels, icons, prices and flags are read from the config object obtained from Events, and
 * every write through Events is followed by reloadMenuConfig so the redraw that follows reads the
 * object Events now returns.
 */
package com.brasaria;

import com.brasaria.gui.Gui;
import com.brasaria.gui.GuiItem;
import com.brasaria.gui.GuiManager;
import com.brasaria.gui.ItemBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.scheduler.BukkitRunnable;

public class Menu {
    /**
     * Minimum gap in milliseconds between two handled clicks by the same player on any +/- button
     * built by setupSpeedButton. A click 60 ms after the last handled one is ignored; one 100 ms
     * or more after it is handled.
     */
    private final static long COOLDOWN_MS = 100;
    /**
     * Static, so it is shared by every Menu instance and holds the plugin passed to the most
     * recently built one. It is used to schedule tasks, to log, and to build the namespaced key
     * for the ghast's effect.
     */
    private static SmartHappyGhast plugin;
    private final Events events;
    private final DatabaseManager database;
    private final EconomyManager economy;
    /**
     * Location of effects.yml in the plugin data folder. The effect shop and the effect picker
     * parse this from disk into effects each time they open, so edits to the file show up on the
     * next open.
     */
    private final File fileEffects;
    /**
     * Time of the last handled +/- click, keyed by player UUID. All speed and distance buttons
     * share it, so the cooldown applies across buttons. Entries are added or overwritten on
     * handled clicks and are not removed here.
     */
    private final Map<UUID, Long> lastClickTime = new HashMap<>();
    /**
     * The configuration reference taken from Events. The constructor sets it and reloadMenuConfig
     * replaces it. string, stringList and every flag or number read in this class go through it,
     * except the few places that call events.getConfig() directly.
     */
    private YamlConfiguration config;
    private YamlConfiguration effects;

    /**
     * Stores the collaborators and reads Events' configuration once. The events argument must
     * therefore have its configuration available before a Menu is built; otherwise string and
     * stringList would fail on the first menu.
     */
    public Menu(SmartHappyGhast plugin, Events events, DatabaseManager database, EconomyManager economy) {
        Menu.plugin = plugin;
        this.events = events;
        this.database = database;
        this.economy = economy;
        this.config = this.events.getConfig();
        this.fileEffects = new File(plugin.getDataFolder(), "effects.yml");
    }

    /**
     * Takes the configuration reference from Events again. Every handler that writes through
     * Events calls this right after the write, so that the redraw it performs next reads the value
     * just stored and not a reference taken before the write.
     */
    public void reloadMenuConfig() {
        this.config = this.events.getConfig();
    }

    /**
     * Converts config text to a Material by upper-casing it and matching the enum constant name
     * exactly, so "wind_charge" gives WIND_CHARGE. A null input, or a name with no such constant,
     * gives null. Every caller in this class replaces that null with its own fixed default icon.
     */
    public static Material getMaterialOrNull(String input) {
        if (input == null) return null;
        try {
            return Material.valueOf(input.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Main settings menu with 27 slots. The filler loop runs first so that the buttons placed
     * afterwards at slots 10 to 16 replace the filler in those positions. Every other slot keeps a
     * nameless pane that only cancels the click. The click sound plays once the menu is open.
     */
    public void openMenu(Player player) {
        Gui gui = new Gui(string("settings-gui.title"), 27, "edit_gui");

        Material materialFill = getMaterialOrNull(string("settings-gui.fill-material"));
        if (materialFill == null) materialFill = Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < 27; i++) {
            gui.setItem(i, ItemBuilder.from(materialFill).name("").asGuiItem(event -> event.setCancelled(true)));
        }
        // The formatted profile lines become the lore of the speed button, so the player sees
        // every profile name before opening the editor. The list is empty when the config has no
        // speed-value.riding section.
        List<String> profiles = getProfileList();
        Material speedMaterial = getMaterialOrNull(string("settings-gui.speed-profiles.icon"));
        if (speedMaterial == null) speedMaterial = Material.WIND_CHARGE;
        gui.setItem(10, ItemBuilder.from(speedMaterial).name(string("settings-gui.speed-profiles.text")).lore(profiles)
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openSpeedProfile(giocatore);
                }));
        // Slot 11 gets the parking on/off toggle. The method draws it from the current config
        // value and redraws itself after each click.
        updateGhastParkingItem(gui);

        Material distanceMaterial = getMaterialOrNull(string("settings-gui.max-locking-distance.icon"));
        if (distanceMaterial == null) distanceMaterial = Material.SPYGLASS;
        gui.setItem(12, ItemBuilder.from(distanceMaterial).name(string("settings-gui.max-locking-distance.locking-distance")).asGuiItem(event -> {
            Player giocatore = (Player) event.getWhoClicked();
            event.setCancelled(true);
            GuiManager.closeGui(giocatore);
            // The distance editor is shared with the attract menu. Passing true makes it edit
            // maximum-locking-distance, use the locking-distance icon key, and return here on
            // exit.
            openLockDistance(giocatore, string("settings-gui.max-locking-distance.title"), "maximum-locking-distance", string("settings-gui.max-locking-distance.text"), true);
        }));

        // The attract button shows the item currently configured for attracting ghasts. A new item
        // chosen in the attract menu therefore also changes this icon the next time the menu is
        // built.
        Material material = getMaterialOrNull(string("attract-with-item.item"));
        if (material == null) material = Material.SNOWBALL;
        gui.setItem(13, ItemBuilder.from(material).name(string("settings-gui.attract-ghast-item.description"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openAttractItem(giocatore);
                }));

        // Slot 14 gets the auto-lock-on-mount toggle, built with the same self-redrawing pattern
        // as the parking toggle.
        updateAutolockMount(gui);

        Material soundMaterial=getMaterialOrNull(string("settings-gui.ghast-sound.icon"));
        if (soundMaterial == null) soundMaterial = Material.NOTE_BLOCK;
        gui.setItem(15, ItemBuilder.from(soundMaterial)
                .name(string("settings-gui.ghast-sound.text")).asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openSoundManage(giocatore);
                }));

        Material exitMaterial = getMaterialOrNull(string("settings-gui.exit-icon"));
        if (exitMaterial == null) exitMaterial = Material.RED_STAINED_GLASS_PANE;
        gui.setItem(16, ItemBuilder.from(exitMaterial).name(string("settings-gui.exit")).asGuiItem(event -> {
            Player giocatore = (Player) event.getWhoClicked();
            event.setCancelled(true);
            GuiManager.closeGui(giocatore);
        }));
        GuiManager.openGui(player, gui);
        playSound(player);
    }

    /**
     * Shop entry screen. It returns without opening anything when the economy is disabled. Up to
     * three category buttons are shown. Each appears only when the player holds its permission and
     * the matching shop section has enable set to true.
     */
    public void openShop(Player player){
        if (!economy.isEnabled())return;

        Gui guiShop = new Gui(string("shop-menu.title"), 27, "shop");
        Material fillMaterial = getMaterialOrNull(string("shop-menu.fill"));
        if (fillMaterial == null) fillMaterial = Material.BLACK_STAINED_GLASS_PANE;

        for (int i = 0; i < 27; i++) {
            guiShop.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        // Category buttons are packed left to right into these slots. counter advances only when a
        // button is placed. For example, if only the speed and effect categories are available,
        // they land in 11 and 13 and slot 15 keeps its filler.
        final int[] slots = {11, 13, 15};
        int counter = 0;

        if (player.hasPermission("smarthappyghast.shop.ghast") && config.getBoolean("shop.happy-ghast.enable")) {
            Material ghastMaterial = getMaterialOrNull(string("shop-menu.ghast.icon"));
            if (ghastMaterial == null) ghastMaterial = Material.HAPPY_GHAST_SPAWN_EGG;
            guiShop.setItem(slots[counter], ItemBuilder.from(ghastMaterial).name(string("shop-menu.ghast.text"))
                    .lore(stringList("shop-menu.ghast.lore")).asGuiItem(event -> {
                        event.setCancelled(true);
                        // The handlers on this screen act on the player the shop was built for,
                        // captured when the screen was created, rather than on the clicker read
                        // from the event.
                        openShopGhast(player);
                    }));
            counter++;
        }

        if (player.hasPermission("smarthappyghast.shop.speed") && config.getBoolean("shop.speed-boost.enable")) {
            Material boostMaterial = getMaterialOrNull(string("shop-menu.boost.icon"));
            if (boostMaterial == null) boostMaterial = Material.WIND_CHARGE;
            guiShop.setItem(slots[counter], ItemBuilder.from(boostMaterial).name(string("shop-menu.boost.text"))
                    .lore(stringList("shop-menu.boost.lore")).asGuiItem(event -> {
                        event.setCancelled(true);
                        openShopSpeed(player);
                    }));
            counter++;
        }

        if (player.hasPermission("smarthappyghast.shop.effect") && config.getBoolean("shop.effects.enable")) {
            Material effectMaterial = getMaterialOrNull(string("shop-menu.effect.icon"));
            if (effectMaterial == null) effectMaterial = Material.REDSTONE;
            guiShop.setItem(slots[counter], ItemBuilder.from(effectMaterial).name(string("shop-menu.effect.text"))
                    .lore(stringList("shop-menu.effect.lore")).asGuiItem(event -> {
                        event.setCancelled(true);
                        openShopEffect(player);
                    }));
        }

        Material exitMaterial = getMaterialOrNull(string("shop-menu.exit-icon"));
        if (exitMaterial == null) exitMaterial = Material.RED_STAINED_GLASS_PANE;
        // Exit sits in the last slot of the 27-slot screen and only closes the GUI.
        guiShop.setItem(26, ItemBuilder.from(exitMaterial).name(string("shop-menu.exit")).asGuiItem(event -> {
            event.setCancelled(true);
            GuiManager.closeGui(player);
        }));

        GuiManager.openGui(player, guiShop);
    }

    /**
     * Confirmation screen for buying a new ghast. The price is read once, when the screen is
     * built, and placed into the name through %cost%. A cost missing from the config reads as 0.0.
     */
    public void openShopGhast(Player player){
        Gui ghastShop = new Gui(string("shop-ghast.title"), 27, "shop_ghast");
        double cost = config.getDouble("shop.happy-ghast.cost");

        Material fillMaterial = getMaterialOrNull(string("shop-ghast.fill"));
        if (fillMaterial == null) fillMaterial = Material.BLACK_STAINED_GLASS_PANE;

        for (int i = 0; i < 27; i++) {
            ghastShop.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        Material cancelMaterial = getMaterialOrNull(string("shop-ghast.cancel.icon"));
        if (cancelMaterial == null) cancelMaterial = Material.RED_WOOL;
        // Cancel returns to the shop entry screen instead of closing, so the player can pick
        // another category.
        ghastShop.setItem(11, ItemBuilder.from(cancelMaterial).name(string("shop-ghast.cancel.text"))
                .lore(stringList("shop-ghast.cancel.lore")).asGuiItem(event -> {
                    event.setCancelled(true);
                    openShop(player);
                }));

        Material ghastMaterial = getMaterialOrNull(string("shop-ghast.ghast.icon"));
        if (ghastMaterial == null) ghastMaterial = Material.HAPPY_GHAST_SPAWN_EGG;
        ghastShop.setItem(13, ItemBuilder.from(ghastMaterial).name(string("shop-ghast.ghast.text").replace("%cost%", String.valueOf(cost)))
                .lore(stringList("shop-ghast.ghast.lore")).asGuiItem(event -> event.setCancelled(true)));

        Material acceptMaterial = getMaterialOrNull(string("shop-ghast.accept.icon"));
        if (acceptMaterial == null) acceptMaterial = Material.LIME_WOOL;
        ghastShop.setItem(15, ItemBuilder.from(acceptMaterial).name(string("shop-ghast.accept.text"))
                .lore(stringList("shop-ghast.accept.lore")).asGuiItem(event -> {
                    event.setCancelled(true);
                    // The balance must be at least the cost. The money is taken before the ghast
                    // is spawned through Events, and the confirmation repeats the cost. With too
                    // little money only a message is sent. The screen closes in both branches.
                    double playerMoney = economy.money(player);
                    if (playerMoney >= cost) {
                        economy.takeMoney(player, cost);
                        events.spawnGhast(player);
                        player.sendMessage(string("messages.purchased-ghast").replace("%cost%", String.valueOf(cost)));
                    } else {
                        player.sendMessage(string("messages.shop-no-money"));
                    }
                    GuiManager.closeGui(player);
                }));

        Material exitMaterial = getMaterialOrNull(string("shop-ghast.exit-icon"));
        if (exitMaterial == null) exitMaterial = Material.RED_STAINED_GLASS_PANE;
        ghastShop.setItem(26, ItemBuilder.from(exitMaterial).name(string("shop-ghast.exit")).asGuiItem(event -> {
            event.setCancelled(true);
            openShop(player);
        }));

        GuiManager.openGui(player, ghastShop);
    }

    /**
     * Shop for speed profiles, each sold as the permission smarthappyghast.riding.<profile>. The
     * size grows by one row per seven profiles, counting the default entry: 8 to 14 profiles give
     * 36 slots, 15 to 21 give 45, and more than 21 give 54. An empty list, which happens only when
     * speed-value.riding is missing, opens nothing.
     */
    public void openShopSpeed(Player player){
        List<String> profiles=getProfileList();
        int size=27;
        if (profiles.size()>7)size=36;
        if (profiles.size()>14)size=45;
        if (profiles.size()>21)size=54;
        if (profiles.isEmpty())return;

        Gui speedShop = new Gui(string("shop-boost.title"), size, "shop_speed");
        List<GuiItem> oggetti = new ArrayList<>();

        Material fillMaterial = getMaterialOrNull(string("shop-boost.fill"));
        if (fillMaterial == null) fillMaterial = Material.BLACK_STAINED_GLASS_PANE;

        for (int i = 0; i < size; i++) {
            speedShop.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        // Only the first profile not yet owned can be bought; the ones after it stay locked
        boolean firstUnowned=true;
        ConfigurationSection prices = config.getConfigurationSection("shop.speed-boost.profile-cost");
        
        for (String profile : profiles) {
            // Recovers the bare profile key from the line built by getProfileList by removing
            // hyphens, spaces and § colour codes. For example, with a profile-index of "§7-
            // %profile%", the line "§7- fast" becomes "fast". That key is then used for the price
            // lookup, the permission node and the placeholders.
            String name=profile.replaceAll("-","").replaceAll(" ","").replaceAll("§[0-9a-fk-or]","");
            // The default profile is never offered for sale.
            if (name.equalsIgnoreCase("default")) continue;

            int price;
            // The price is read from shop.speed-boost.profile-cost.<name>. A profile with no entry
            // there, or a missing section, costs 0, and a purchase then succeeds for any balance
            // of at least 0.
            if (prices != null && prices.contains(name)) price = prices.getInt(name);
            else price = 0;

            // Example of the three states, walked in config order: with slow owned and fast and
            // turbo not owned, slow shows as already bought, fast becomes the one buyable button,
            // and turbo shows locked and only sends a message. Once fast is bought, turbo becomes
            // the buyable one on the next open.
            if (!player.hasPermission("smarthappyghast.riding." + name)) {
                if (firstUnowned) {
                    List<String> lore = stringList("shop-boost.unlocked.lore").stream()
                            .map(s -> s.replace("%profile%", name).replace("%money%", String.valueOf(price))).toList();
                    Material materialUnlocked = getMaterialOrNull(string("shop-boost.unlocked.icon"));
                    if (materialUnlocked == null) materialUnlocked = Material.YELLOW_WOOL;

                    oggetti.add(ItemBuilder.from(materialUnlocked).name(string("shop-boost.unlocked.name").replace("%profile%", name).replace("%money%", String.valueOf(price)))
                            .lore(lore).asGuiItem(event -> {
                                event.setCancelled(true);
                                // The balance is checked at click time, not when the screen was
                                // drawn. The permission is granted by running the
                                // shop.permission-set template as a console command with %player%
                                // and %permission% filled in, so the grant itself is whatever that
                                // configured command does.
                                if (economy.money(player)>=price) {
                                    economy.takeMoney(player,price);
                                    player.sendMessage(string("messages.shop-successfully-purchased")
                                            .replace("%profile%", name).replace("%money%", String.valueOf(price)));
                                    String command = string("shop.permission-set").replace("%player%", player.getName()).replace("%permission%", "smarthappyghast.riding." + name);
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);

                                    // runTask runs this on the next server tick, after the current
                                    // click event has finished. Only then is the shop closed and
                                    // the entry screen reopened.
                                    Bukkit.getScheduler().runTask(plugin, () -> {
                                        GuiManager.closeGui(player);
                                        openShop(player);
                                    });
                                } else player.sendMessage(string("messages.shop-no-money"));
                            }));
                    firstUnowned = false;
                } else {
                    List<String> lore = stringList("shop-boost.locked.lore").stream()
                            .map(s -> s.replace("%profile%", name).replace("%money%", String.valueOf(price))).toList();
                    Material materialLocked = getMaterialOrNull(string("shop-boost.locked.icon"));
                    if (materialLocked == null) materialLocked = Material.RED_WOOL;

                    oggetti.add(ItemBuilder.from(materialLocked).name(string("shop-boost.locked.name").replace("%profile%", name)).lore(lore)
                            .asGuiItem(event -> {
                                event.setCancelled(true);
                                player.sendMessage(string("messages.shop-profile-locked"));
                            }));
                }
            } else {
                List<String> lore = stringList("shop-boost.already-bought.lore").stream()
                        .map(s -> s.replace("%profile%", name).replace("%money%", String.valueOf(price))).toList();
                Material materialAlready = getMaterialOrNull(string("shop-boost.already-bought.icon"));
                if (materialAlready == null) materialAlready = Material.GREEN_WOOL;

                oggetti.add(ItemBuilder.from(materialAlready).name(string("shop-boost.already-bought.name").replace("%profile%", name)).lore(lore)
                        .asGuiItem(event -> {
                            event.setCancelled(true);
                            player.sendMessage(string("messages.shop-already-bought").replace("%profile%", name));
                        }));
            }
        }

        // The profile buttons go to the Gui as a paginated list. Previous and next buttons are
        // added at 47 and 51 only when needsPagination reports more items than one page holds.
        speedShop.setPaginatedItems(oggetti);

        if (speedShop.needsPagination()) {
            Material prevMaterial=getMaterialOrNull(string("shop-boost.previous-btn.icon"));
            if (prevMaterial==null)prevMaterial=Material.PAPER;
            speedShop.setStaticItem(47, ItemBuilder.from(prevMaterial).name(string("shop-boost.previous-btn.text")).asGuiItem(event -> {
                event.setCancelled(true);
                speedShop.previous();
            }));
            Material nextMaterial=getMaterialOrNull(string("shop-boost.next-btn.icon"));
            if (nextMaterial==null)nextMaterial=Material.PAPER;
            speedShop.setStaticItem(51, ItemBuilder.from(nextMaterial).name(string("shop-boost.next-btn.text")).asGuiItem(event -> {
                event.setCancelled(true);
                speedShop.next();
            }));
        }

        Material exitMaterial = getMaterialOrNull(string("shop-boost.exit-icon"));
        if (exitMaterial == null) exitMaterial = Material.RED_STAINED_GLASS_PANE;
        // Exit always takes the last slot of whichever size was chosen, for example slot 35 on a
        // 36-slot screen. It returns to the shop entry screen.
        speedShop.setItem(size - 1, ItemBuilder.from(exitMaterial).name(string("shop-boost.exit")).asGuiItem(event -> {
            event.setCancelled(true);
            openShop(player);
        }));

        GuiManager.openGui(player, speedShop);
    }

    /**
     * Effect shop. effects.yml is parsed from disk on each open, and without an effects section
     * nothing opens. Each effect is sold as the permission smarthappyghast.effect.<lower-cased
     * key>. The size counts every key, including disabled ones: 19 to 27 keys give 36 slots, 28 to
     * 36 give 45, and more give 54.
     */
    public void openShopEffect(Player player) {
        effects = YamlConfiguration.loadConfiguration(fileEffects);
        ConfigurationSection section = effects.getConfigurationSection("effects");
        if (section == null) return;
        List<String> effetti = new ArrayList<>(section.getKeys(false));
        int size = 27;
        if (effetti.size() > 18) size = 36;
        if (effetti.size() > 27) size = 45;
        if (effetti.size() > 36) size = 54;
        Gui effectShop = new Gui(string("shop-effect.title"), size, "shop_effect");
        List<GuiItem> oggetti = new ArrayList<>();
        Material fillMaterial = getMaterialOrNull(string("shop-effect.fill"));
        if (fillMaterial==null)fillMaterial = Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < size; i++) {
            effectShop.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        for (String effetto : effetti) {
            // An effect whose enable flag is false or absent is left off the screen but still
            // counts towards the size computed above.
            if (!effects.getBoolean("effects." + effetto + ".enable"))continue;
            // Each effect names its own icon in effects.yml. A missing or unknown name shows a
            // knowledge book.
            Material effectMaterial = getMaterialOrNull(effects.getString("effects." + effetto + ".icon"));
            if (effectMaterial==null)effectMaterial=Material.KNOWLEDGE_BOOK;
            // Effects already owned are shown glowing, with a click that does nothing. The rest
            // show their cost from effects.<key>.cost, which reads as 0.0 when absent.
            if (player.hasPermission("smarthappyghast.effect." + effetto.toLowerCase())) {
                oggetti.add(ItemBuilder.from(effectMaterial)
                        .name(string("shop-effect.already-purchased.text").replace("%effect%", effetto))
                        .lore(stringList("shop-effect.already-purchased.lore")).glow(true)
                        .asGuiItem(event -> event.setCancelled(true)));
            } else {
                double cost = effects.getDouble("effects." + effetto + ".cost");
                oggetti.add(ItemBuilder.from(effectMaterial).name(string("shop-effect.not-purchased.text").replace("%effect%", effetto))
                        .lore(stringList("shop-effect.not-purchased.lore").stream()
                                .map(line -> line.replace("%cost%", String.valueOf(cost))).toList())
                        .asGuiItem(event -> {
                            event.setCancelled(true);
                            // Same purchase flow as the speed shop: the balance is checked at
                            // click time, the money is taken, the permission is granted through
                            // the console command template, and a confirmation names the cost and
                            // the effect. This screen closes afterwards whether or not the
                            // purchase went through.
                            double playerMoney = economy.money(player);
                            if (playerMoney >= cost) {
                                economy.takeMoney(player, cost);
                                String command = string("shop.permission-set").replace("%player%", player.getName()).replace("%permission%", "smarthappyghast.effect." + effetto.toLowerCase());
                                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
                                player.sendMessage(string("messages.purchase-effect-confirm").replace("%cost%", String.valueOf(cost)).replace("%effect%", effetto));
                            } else {
                                player.sendMessage(string("messages.shop-no-money"));
                            }
                            GuiManager.closeGui(player);
                        }));
            }
        }

        effectShop.setPaginatedItems(oggetti);

        if (effectShop.needsPagination()) {
            Material prevMaterial=getMaterialOrNull(string("shop-effect.previous-btn.icon"));
            if (prevMaterial==null)prevMaterial=Material.PAPER;
            effectShop.setStaticItem(47, ItemBuilder.from(prevMaterial).name(string("shop-effect.previous-btn.text")).asGuiItem(event -> {
                event.setCancelled(true);
                effectShop.previous();
            }));
            Material nextMaterial=getMaterialOrNull(string("shop-effect.next-btn.icon"));
            if (nextMaterial==null)nextMaterial=Material.PAPER;
            effectShop.setStaticItem(51, ItemBuilder.from(nextMaterial).name(string("shop-effect.next-btn.text")).asGuiItem(event -> {
                event.setCancelled(true);
                effectShop.next();
            }));
        }

        Material exitMaterial = getMaterialOrNull(string("shop-effect.exit-icon"));
        if (exitMaterial==null)exitMaterial = Material.RED_STAINED_GLASS_PANE;
        effectShop.setItem(size - 1, ItemBuilder.from(exitMaterial).name(string("shop-effect.exit")).asGuiItem(event -> {
            event.setCancelled(true);
            openShop(player);
        }));

        GuiManager.openGui(player, effectShop);
    }

    /**
     * Lets the player choose which owned effect a ghast shows. The choice is stored in the ghast
     * entity's persistent data, under the plugin key happyghasteffect, as the effect key text, so
     * it stays with that entity. An empty text means no effect. Every change writes the container
     * and then rebuilds the whole screen by calling this method again.
     */
    public void openEffectList(Player player,Entity ghast) {
        effects = YamlConfiguration.loadConfiguration(fileEffects);

        NamespacedKey key = new NamespacedKey(plugin, "happyghasteffect");
        PersistentDataContainer pdc = ghast.getPersistentDataContainer();

        String applicato = pdc.get(key, PersistentDataType.STRING);
        // A missing value is treated the same as an empty one, so applicato is never null in the
        // comparisons below.
        if (applicato==null || applicato.isEmpty()) applicato = "";

        ConfigurationSection section = effects.getConfigurationSection("effects");
        if (section==null)return;
        List<String> effetti = new ArrayList<>(section.getKeys(false));
        List<String> acquistati = new ArrayList<>();

        // Owned effects are collected in effects.yml key order by checking the lower-cased
        // permission. A player who owns none gets a message and no screen. The size thresholds
        // match the effect shop but count only owned effects.
        for (String effetto : effetti) {
            if (player.hasPermission("smarthappyghast.effect." + effetto.toLowerCase())) acquistati.add(effetto);
        }
        if (acquistati.isEmpty()) {
            player.sendMessage(string("messages.no-effect-purchased"));
            return;
        }

        int size=27;
        if (acquistati.size()>18)size=36;
        if (acquistati.size()>27)size=45;
        if (acquistati.size()>36)size=54;

        Gui effectGui = new Gui(string("effect-gui.title"), size, "effect_list");

        Material fillMaterial = getMaterialOrNull(string("effect-gui.fill"));
        if (fillMaterial==null)fillMaterial = Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < size; i++) {
            effectGui.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        List<GuiItem> oggetti = new ArrayList<>();

        // The barrier at 49 clears the stored effect by writing an empty string, then rebuilds the
        // screen so that no entry shows as active.
        effectGui.setStaticItem(49,ItemBuilder.from(Material.BARRIER).name(string("effect-gui.disable-effect.text"))
                .lore(stringList("effect-gui.disable-effect.lore")).glow(true).asGuiItem(event -> {
                event.setCancelled(true);
                pdc.set(key, PersistentDataType.STRING, "");
                openEffectList(player,ghast);
        }));

        for (String effetto : acquistati) {
            // The stored text is compared ignoring case, so a ghast holding "Flame" shows the key
            // "flame" as active.
            boolean attivo = effetto.equalsIgnoreCase(applicato);
            if (!effects.getBoolean("effects." + effetto + ".enable"))continue;

            Material effectMaterial = getMaterialOrNull(effects.getString("effects." + effetto + ".icon"));
            if (effectMaterial==null)effectMaterial=Material.KNOWLEDGE_BOOK;

            // The active effect's glow follows effect-gui.active-effect-use-glow, and clicking it
            // does nothing. Clicking an inactive effect makes it the stored one.
            if (attivo) {
                oggetti.add(ItemBuilder.from(effectMaterial)
                        .name(string("effect-gui.effect-active.text").replace("%effect%", effetto))
                        .lore(stringList("effect-gui.effect-active.lore"))
                        .glow(config.getBoolean("effect-gui.active-effect-use-glow"))
                        .asGuiItem(event -> event.setCancelled(true)));
            } else {
                oggetti.add(ItemBuilder.from(effectMaterial)
                        .name(string("effect-gui.effect-inactive.text").replace("%effect%", effetto))
                        .lore(stringList("effect-gui.effect-inactive.lore")).asGuiItem(event -> {
                            event.setCancelled(true);
                            pdc.set(key, PersistentDataType.STRING, effetto);
                            openEffectList(player, ghast);
                        }));
            }
        }
        effectGui.setPaginatedItems(oggetti);

        if (effectGui.needsPagination()) {
            Material prevMaterial=getMaterialOrNull(string("effect-gui.previous-btn.icon"));
            if (prevMaterial==null)prevMaterial=Material.PAPER;
            effectGui.setStaticItem(47, ItemBuilder.from(prevMaterial).name(string("effect-gui.previous-btn.text")).asGuiItem(event -> {
                event.setCancelled(true);
                effectGui.previous();
            }));
            Material nextMaterial=getMaterialOrNull(string("effect-gui.next-btn.icon"));
            if (nextMaterial==null)nextMaterial=Material.PAPER;
            effectGui.setStaticItem(51, ItemBuilder.from(nextMaterial).name(string("effect-gui.next-btn.text")).asGuiItem(event -> {
                event.setCancelled(true);
                effectGui.next();
            }));
        }

        Material exitMaterial = getMaterialOrNull(string("effect-gui.exit-icon"));
        if (exitMaterial==null)exitMaterial = Material.RED_STAINED_GLASS_PANE;
        effectGui.setItem(size - 1, ItemBuilder.from(exitMaterial).name(string("effect-gui.exit")).asGuiItem(event -> {
            event.setCancelled(true);
            GuiManager.closeGui(player);
        }));

        GuiManager.openGui(player, effectGui);
    }

    /**
     * Sound settings submenu. Three toggles sit at 10, 12 and 14, and the exit at 16 returns to
     * the main settings menu instead of just closing.
     */
    private void openSoundManage(Player player) {
        Gui guiSound = new Gui(string("settings-gui.ghast-sound.title"), 27, "sound_gui");

        Material fillMaterial = getMaterialOrNull(string("settings-gui.ghast-sound.fill"));
        if (fillMaterial == null) fillMaterial = Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < 27; i++) {
            guiSound.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        updateSilenceOnMount(guiSound);
        updateSilentHarness(guiSound);
        updateSilentNametag(guiSound);

        Material exitMaterial = getMaterialOrNull(string("settings-gui.exit-icon"));
        if (exitMaterial == null) exitMaterial = Material.RED_STAINED_GLASS_PANE;
        guiSound.setItem(16, ItemBuilder.from(exitMaterial).name(string("settings-gui.exit")).asGuiItem(event -> {
            Player giocatore = (Player) event.getWhoClicked();
            event.setCancelled(true);
            GuiManager.closeGui(giocatore);
            openMenu(giocatore);
        }));

        GuiManager.openGui(player, guiSound);
    }

    /**
     * Toggle pattern shared by every update method in this class. It reads the boolean, picks the
     * enable or disable icon and lore, and on click writes the negated value through Events,
     * refreshes the config reference, redraws this same slot by calling itself, and plays the
     * click sound. This one controls silence-on-mount at slot 10.
     */
    private void updateSilenceOnMount(Gui guiSilent) {
        Material green = getMaterialOrNull(string("settings-gui.ghast-sound.on-mount.enable-icon"));
        Material red = getMaterialOrNull(string("settings-gui.ghast-sound.on-mount.disable-icon"));
        if (green == null) green = Material.LIME_CONCRETE_POWDER;
        if (red == null) red = Material.RED_CONCRETE_POWDER;

        boolean enabled = config.getBoolean("silence-on-mount");
        Material mat = enabled ? green : red;
        String lore = enabled
                ? string("settings-gui.ghast-sound.on-mount.true")
                : string("settings-gui.ghast-sound.on-mount.false");

        guiSilent.setItem(10, ItemBuilder.from(mat).name(string("settings-gui.ghast-sound.on-mount.text")).lore(lore)
                .asGuiItem(event -> {
                    Player player = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    // The value is negated from what is stored at click time, so false becomes
                    // true and the next click turns it back to false.
                    boolean newValue = !config.getBoolean("silence-on-mount");
                    events.setConfigBoolean("silence-on-mount", newValue);
                    reloadMenuConfig();
                    updateSilenceOnMount(guiSilent);
                    playSound(player);
                }));
    }

    /**
     * Same self-redrawing toggle, for silence-harness-set at slot 12 of the sound menu.
     */
    private void updateSilentHarness(Gui guiSilent) {
        Material green = getMaterialOrNull(string("settings-gui.ghast-sound.harness-set.enable-icon"));
        Material red = getMaterialOrNull(string("settings-gui.ghast-sound.harness-set.disable-icon"));
        if (green == null) green = Material.LIME_CONCRETE_POWDER;
        if (red == null) red = Material.RED_CONCRETE_POWDER;

        boolean enabled = config.getBoolean("silence-harness-set");
        Material mat = enabled ? green : red;
        String lore = enabled
                ? string("settings-gui.ghast-sound.harness-set.true")
                : string("settings-gui.ghast-sound.harness-set.false");

        guiSilent.setItem(12, ItemBuilder.from(mat).name(string("settings-gui.ghast-sound.harness-set.text")).lore(lore)
                .asGuiItem(event -> {
                    Player player = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    boolean newValue = !config.getBoolean("silence-harness-set");
                    events.setConfigBoolean("silence-harness-set", newValue);
                    reloadMenuConfig();
                    updateSilentHarness(guiSilent);
                    playSound(player);
                }));
    }

    /**
     * Same self-redrawing toggle, for silence-happy-ghast.enable at slot 14 of the sound menu.
     */
    private void updateSilentNametag(Gui guiSilent) {
        Material green = getMaterialOrNull(string("settings-gui.ghast-sound.use-nametag.enable-icon"));
        Material red = getMaterialOrNull(string("settings-gui.ghast-sound.use-nametag.disable-icon"));
        if (green == null) green = Material.LIME_CONCRETE_POWDER;
        if (red == null) red = Material.RED_CONCRETE_POWDER;

        boolean enabled = config.getBoolean("silence-happy-ghast.enable");
        Material mat = enabled ? green : red;
        String lore = enabled
                ? string("settings-gui.ghast-sound.use-nametag.true")
                : string("settings-gui.ghast-sound.use-nametag.false");

        guiSilent.setItem(14, ItemBuilder.from(mat).name(string("settings-gui.ghast-sound.use-nametag.text")).lore(lore)
                .asGuiItem(event -> {
                    Player player = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    boolean newValue = !config.getBoolean("silence-happy-ghast.enable");
                    events.setConfigBoolean("silence-happy-ghast.enable", newValue);
                    reloadMenuConfig();
                    updateSilentNametag(guiSilent);
                    playSound(player);
                }));
    }

    /**
     * Builds one display line per speed profile: "default" first, then each key under
     * speed-value.riding in config order, each placed into the profile-index template through
     * %profile%. It reads Events' config directly rather than the cached reference. A missing
     * riding section gives an empty list, without even the default line.
     */
    public List<String> getProfileList() {
        List<String> profiles = new ArrayList<>();
        ConfigurationSection ridingSection = events.getConfig().getConfigurationSection("speed-value.riding");
        if (ridingSection != null) {
            String index=string("settings-gui.speed-profiles.profile-index");
            profiles.add(index.replace("%profile%","default"));
            for (String key : ridingSection.getKeys(false)) {
                profiles.add(index.replace("%profile%",key));
            }
        }
        return profiles;
    }

    public void playSound(Player player) {
        // Plays the button click sound at the player, in the players category, at full volume and
        // normal pitch.
        player.playSound(player, Sound.UI_BUTTON_CLICK, SoundCategory.PLAYERS, 1.0f, 1.0f);
    }

    private double round(double value) {
        // Rounds to two decimal places, with halves going up. For example, 0.15 + 0.01 is
        // 0.16000000000000003 in double arithmetic; times 100 that rounds to 16, and 16 / 100
        // gives 0.16. Without this, repeated 0.01 steps would store values with long binary tails.
        double factor = Math.pow(10, 2);
        return Math.round(value * factor) / factor;
    }

    /**
     * Places a +/- button at slot. A click adds delta to the config value at path, rounds it,
     * clamps it to [limMin, limMax], saves it through Events and redraws the value display at slot
     * 13. The icon is green for a positive delta and red otherwise.
     */
    private void setupSpeedButton(Gui guiSpeed, int slot, double delta, String path, String displayName, double limMin, double limMax, Material mat) {
        Material green = getMaterialOrNull(string("settings-gui.modify.plus-icon"));
        Material red = getMaterialOrNull(string("settings-gui.modify.minus-icon"));
        if (green == null) green = Material.LIME_STAINED_GLASS_PANE;
        if (red == null) red = Material.RED_STAINED_GLASS_PANE;

        // The fixed warning lines after the step text are appended to every +/- button, whatever
        // it edits.
        guiSpeed.setItem(slot, ItemBuilder.from(delta > 0 ? green : red)
                .name(delta > 0
                        ? string("settings-gui.modify.increases")
                        : string("settings-gui.modify.decreases"))
                .lore(delta > 0
                        ? string("settings-gui.modify.plus").replace("%n%", String.valueOf(Math.abs(delta)))
                        : string("settings-gui.modify.minus").replace("%n%", String.valueOf(Math.abs(delta))),
                        "", "§cOnce applied, wait", "§ca few seconds", "§eIt is necessary to ", "§eget off the ghast")
                .asGuiItem(event -> {
                    event.setCancelled(true);
                    Player player = (Player) event.getWhoClicked();

                    // Ignore clicks that come too quickly after the previous one
                    if (lastClickTime.containsKey(player.getUniqueId()) &&
                            System.currentTimeMillis() - lastClickTime.get(player.getUniqueId()) < COOLDOWN_MS) return;
                    // Only handled clicks record a time, so clicks ignored during the cooldown do
                    // not extend it.
                    lastClickTime.put(player.getUniqueId(), System.currentTimeMillis());

                    // Worked bounds with the speed editor's limits: a stored 0.28 plus 0.05 gives
                    // 0.33, which is clamped to 0.3; a stored 0.02 minus 0.05 gives -0.03, which
                    // is clamped to 0.01. The distance editor uses the same path with integer
                    // steps and limits, but the result is always written as a double.
                    double speed = config.getDouble(path);
                    speed = round(speed + delta);
                    speed = Math.max(limMin, Math.min(speed, limMax));
                    events.setConfigDouble(path, speed);
                    reloadMenuConfig();

                    // The value display at slot 13 is rebuilt from the text now stored in the
                    // config. updateGui then asks GuiManager to refresh the player's open view
                    // with the changed slots.
                    guiSpeed.setItem(13, ItemBuilder.from(mat).name(displayName)
                            .lore("§f" + config.getString(path)).asGuiItem(ev -> ev.setCancelled(true)));

                    GuiManager.updateGui(player, guiSpeed);

                    playSound(player);
                }));
    }

    /**
     * Same self-redrawing toggle, for ghast-parking at slot 11 of the main settings menu.
     */
    private void updateGhastParkingItem(Gui guiPark) {
        Material green = getMaterialOrNull(string("settings-gui.ghast-parking.enable-icon"));
        Material red = getMaterialOrNull(string("settings-gui.ghast-parking.disable-icon"));
        if (green == null) green = Material.LIME_CONCRETE_POWDER;
        if (red == null) red = Material.RED_CONCRETE_POWDER;

        boolean enabled = config.getBoolean("ghast-parking");
        Material mat = enabled ? green : red;
        String lore = enabled
                ? string("settings-gui.ghast-parking.true")
                : string("settings-gui.ghast-parking.false");

        guiPark.setItem(11, ItemBuilder.from(mat).name(string("settings-gui.ghast-parking.text")).lore(lore)
                .asGuiItem(event -> {
                    Player player = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    boolean newValue = !config.getBoolean("ghast-parking");
                    events.setConfigBoolean("ghast-parking", newValue);
                    reloadMenuConfig();
                    updateGhastParkingItem(guiPark);
                    playSound(player);
                }));
    }

    /**
     * Same self-redrawing toggle, for attract-with-item.enable at slot 10 of the attract menu.
     */
    private void updateAttractGhastItem(Gui guiAttract) {
        Material green = getMaterialOrNull(string("settings-gui.attract-ghast-item.enable-icon"));
        Material red = getMaterialOrNull(string("settings-gui.attract-ghast-item.disable-icon"));
        if (green == null) green = Material.LIME_CONCRETE_POWDER;
        if (red == null) red = Material.RED_CONCRETE_POWDER;

        boolean enabled = config.getBoolean("attract-with-item.enable");
        Material mat = enabled ? green : red;
        String lore = enabled
                ? string("settings-gui.attract-ghast-item.true")
                : string("settings-gui.attract-ghast-item.false");

        guiAttract.setItem(10, ItemBuilder.from(mat).name(string("settings-gui.attract-ghast-item.description")).lore(lore)
                .asGuiItem(event -> {
                    Player player = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    boolean newValue = !config.getBoolean("attract-with-item.enable");
                    events.setConfigBoolean("attract-with-item.enable", newValue);
                    reloadMenuConfig();
                    updateAttractGhastItem(guiAttract);
                    playSound(player);
                }));
    }


    /**
     * Same self-redrawing toggle, for auto-lock-on-mount at slot 14 of the main settings menu.
     */
    private void updateAutolockMount(Gui guiAutoLock) {
        boolean enabled = config.getBoolean("auto-lock-on-mount");
        Material green = getMaterialOrNull(string("settings-gui.autolock-mount.enable-icon"));
        Material red = getMaterialOrNull(string("settings-gui.autolock-mount.disable-icon"));
        if (green == null) green = Material.LIME_CONCRETE_POWDER;
        if (red == null) red = Material.RED_CONCRETE_POWDER;

        Material mat = enabled ? green : red;
        String lore = enabled
                ? string("settings-gui.autolock-mount.true")
                : string("settings-gui.autolock-mount.false");

        guiAutoLock.setItem(14, ItemBuilder.from(mat).name(string("settings-gui.autolock-mount.text")).lore(lore)
                .asGuiItem(event -> {
                    Player player = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    boolean newValue = !config.getBoolean("auto-lock-on-mount");
                    events.setConfigBoolean("auto-lock-on-mount", newValue);
                    reloadMenuConfig();
                    updateAutolockMount(guiAutoLock);
                    playSound(player);
                }));
    }

    /**
     * Lists the speed profiles as editable buttons. Events reloads its config first, and each
     * button's lore shows the stored speed read straight from events.getConfig(). The bottom row,
     * 18 to 26, is filler with add at 18, info at 22 and exit at 26. The profile buttons are
     * passed to the Gui as paginated items.
     */
    public void openSpeedProfile(Player player) {
        Gui guiProfile = new Gui(string("settings-gui.speed-profiles.speed-settings.title"), 27, "edit_gui");
        events.reloadConfig();
        ConfigurationSection ridingSection = events.getConfig().getConfigurationSection("speed-value.riding");
        List<GuiItem> profileItems= new ArrayList<>();
        String speedText=string("settings-gui.speed-profiles.speed-settings.profile-speed");
        Material speedMaterial = getMaterialOrNull(string("settings-gui.speed-profiles.icon"));
        if (speedMaterial == null) speedMaterial = Material.WIND_CHARGE;

        // The default profile's value lives at speed-value.default and each riding profile's at
        // speed-value.riding.<key>. These are the full paths that editProfile edits and
        // deleteConfirm deletes.
        profileItems.add(ItemBuilder.from(speedMaterial)
                .name(speedText.replace("%profile%","default"))
                .lore("§f" + events.getConfig().getDouble("speed-value.default"),
                        string("settings-gui.speed-profiles.speed-settings.desc"),
                        "", string("settings-gui.speed-profiles.speed-settings.edit")).asGuiItem(event -> {
                            event.setCancelled(true);
                            Player giocatore = (Player) event.getWhoClicked();
                            GuiManager.closeGui(giocatore);
                            editProfile(giocatore, "speed-value.default", "default");
                        }));

        if (ridingSection != null) {
            for (String key : ridingSection.getKeys(false)) {
                profileItems.add(ItemBuilder.from(speedMaterial)
                        .name(speedText.replace("%profile%",key))
                        .lore("§f" + events.getConfig().getDouble("speed-value.riding." + key),
                                string("settings-gui.speed-profiles.speed-settings.desc-on-mount"), "",
                                string("settings-gui.speed-profiles.speed-settings.edit")).asGuiItem(event -> {
                                    event.setCancelled(true);
                                    Player giocatore = (Player) event.getWhoClicked();
                                    GuiManager.closeGui(giocatore);
                                    editProfile(giocatore, "speed-value.riding." + key, key);
                                }));
            }
        }
        Material fillMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.speed-settings.fill"));
        if (fillMaterial==null)fillMaterial=Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 18; i < 27; i++) {
            guiProfile.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        Material addMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.speed-settings.add-icon"));
        if (addMaterial==null)addMaterial=Material.LIME_STAINED_GLASS_PANE;
        guiProfile.setItem(18, ItemBuilder.from(addMaterial).name(string("settings-gui.speed-profiles.speed-settings.add"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    // No profile is created here. The player gets the new-profile message, is
                    // added to Events' waiting players, and the menu closes.
                    giocatore.sendMessage(string("messages.new-profile"));
                    events.addWaitingPlayer(player);
                    GuiManager.closeGui(giocatore);
                }));

        Material infoMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.speed-settings.info-icon"));
        if (infoMaterial==null)infoMaterial=Material.YELLOW_STAINED_GLASS_PANE;
        guiProfile.setItem(22, ItemBuilder.from(infoMaterial).name(string("settings-gui.speed-profiles.speed-settings.info"))
                .lore(stringList("settings-gui.speed-profiles.speed-settings.info-description")).asGuiItem(event -> event.setCancelled(true)));

        Material exitMaterial=getMaterialOrNull(string("settings-gui.exit-icon"));
        if (exitMaterial==null)exitMaterial=Material.RED_STAINED_GLASS_PANE;
        guiProfile.setItem(26, ItemBuilder.from(exitMaterial).name(string("settings-gui.exit"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openMenu(giocatore);
                }));

        guiProfile.setPaginatedItems(profileItems);
        GuiManager.openGui(player, guiProfile);
    }

    /**
     * Editor for one speed value. entry is the full config path and key is the name shown. The
     * value is kept between 0.01 and 0.3 by four buttons: +0.05 at 10, +0.01 at 11, -0.01 at 15
     * and -0.05 at 16, all sharing the click cooldown. Clicking the value at 13 returns to the
     * profile list.
     */
    public void editProfile(Player player, String entry, String key) {
        Gui guiEditProfile = new Gui(string("settings-gui.speed-profiles.speed-settings.edit-title"), 36, "edit_gui");

        Material fillMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.speed-settings.fill"));
        if (fillMaterial==null)fillMaterial=Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < 36; i++) {
            guiEditProfile.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        Material speedMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.icon"));
        if (speedMaterial==null)speedMaterial=Material.WIND_CHARGE;
        guiEditProfile.setItem(13, ItemBuilder.from(speedMaterial)
                .name(string("settings-gui.speed-profiles.speed-settings.profile-speed").replace("%profile%", key))
                .lore("§f" + config.getDouble(entry))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openSpeedProfile(giocatore);
                }));

        setupSpeedButton(guiEditProfile, 11, 0.01, entry, string("settings-gui.speed-profiles.speed-settings.profile-speed").replace("%profile%",key), 0.01, 0.3,speedMaterial);

        setupSpeedButton(guiEditProfile, 10, 0.05, entry, string("settings-gui.speed-profiles.speed-settings.profile-speed").replace("%profile%", key), 0.01, 0.3, speedMaterial);

        setupSpeedButton(guiEditProfile, 15, -0.01, entry, string("settings-gui.speed-profiles.speed-settings.profile-speed").replace("%profile%", key), 0.01, 0.3,speedMaterial);

        setupSpeedButton(guiEditProfile, 16, -0.05, entry, string("settings-gui.speed-profiles.speed-settings.profile-speed").replace("%profile%", key), 0.01, 0.3,speedMaterial);

        // The delete button appears only for riding profiles, and not for a key equal to "user" in
        // any letter case. The default profile never gets one.
        if (!entry.equalsIgnoreCase("speed-value.default") && !key.equalsIgnoreCase("user")) {
            Material deleteMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.speed-settings.delete-icon"));
            if (deleteMaterial==null)deleteMaterial=Material.BARRIER;
            guiEditProfile.setItem(27, ItemBuilder.from(deleteMaterial).name(string("settings-gui.speed-profiles.speed-settings.delete"))
                    .asGuiItem(event -> {
                        Player giocatore = (Player) event.getWhoClicked();
                        event.setCancelled(true);
                        // The config is reloaded and the reference refreshed before the
                        // confirmation is built, so the screen reads current values.
                        events.reloadConfig();
                        reloadMenuConfig();
                        GuiManager.closeGui(giocatore);
                        deleteConfirm(giocatore,key,entry);
                    }));
        }

        Material exitMaterial=getMaterialOrNull(string("settings-gui.exit-icon"));
        if (exitMaterial==null)exitMaterial=Material.RED_STAINED_GLASS_PANE;
        guiEditProfile.setItem(35, ItemBuilder.from(exitMaterial).name(string("settings-gui.exit"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openSpeedProfile(giocatore);
                }));

        GuiManager.openGui(player, guiEditProfile);
    }

    /**
     * Confirmation before removing a profile. Yes removes the config entry at entry through
     * Events, reloads, reports the profile name and returns to the profile list. No returns to the
     * list without changing anything.
     */
    public void deleteConfirm(Player player,String key,String entry) {
        Gui guiDelete = new Gui(string("settings-gui.speed-profiles.delete.title"), 27, "delete_confirm");

        Material fillMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.delete.fill"));
        if (fillMaterial==null)fillMaterial=Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < 27; i++) {
            guiDelete.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        Material yesMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.delete.yes-icon"));
        if (yesMaterial==null)yesMaterial=Material.LIME_CONCRETE_POWDER;
        guiDelete.setItem(11, ItemBuilder.from(yesMaterial).name(string("settings-gui.speed-profiles.delete.yes-text"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    events.deleteProfile(entry);
                    events.reloadConfig();
                    giocatore.sendMessage(string("messages.profile-deleted").replace("%profile%", key));
                    GuiManager.closeGui(giocatore);
                    openSpeedProfile(giocatore);
                }));

        Material speedMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.icon"));
        if (speedMaterial==null)speedMaterial=Material.WIND_CHARGE;
        guiDelete.setItem(13, ItemBuilder.from(speedMaterial)
                .name(string("settings-gui.speed-profiles.speed-settings.profile-speed").replace("%profile%", key))
                .asGuiItem(event -> event.setCancelled(true)));

        Material noMaterial=getMaterialOrNull(string("settings-gui.speed-profiles.delete.no-icon"));
        if (noMaterial==null)noMaterial=Material.RED_CONCRETE_POWDER;
        guiDelete.setItem(15, ItemBuilder.from(noMaterial).name(string("settings-gui.speed-profiles.delete.no-text"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openSpeedProfile(giocatore);
                }));

        GuiManager.openGui(player, guiDelete);
    }

    /**
     * Shared editor for whole-number distances. With lockingDistance true it edits the max locking
     * distance and exit returns to the main menu. With it false it edits the attract distance and
     * exit returns to the attract menu. Steps are ±1 and ±5, kept between 1 and 100.
     */
    public void openLockDistance(Player player, String title, String entry, String name, boolean lockingDistance) {
        // Whole-number editor. The display at 13 shows config.getInt(entry) when the screen opens,
        // and clicking it goes to the speed profile list.
        Gui guiDistance = new Gui(title, 27, "edit_gui");

        Material fillMaterial=getMaterialOrNull(string("settings-gui.max-locking-distance.fill"));
        if (fillMaterial==null)fillMaterial=Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < 27; i++) {
            guiDistance.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }
        String path;
        // lockingDistance also picks which config key supplies the icon.
        if (lockingDistance)path="settings-gui.max-locking-distance.set-distance.icon";
        else path="settings-gui.attract-ghast-item.set-distance-icon";

        Material distanceMaterial=getMaterialOrNull(string(path));
        if (distanceMaterial==null)distanceMaterial=Material.SPYGLASS;
        guiDistance.setItem(13, ItemBuilder.from(distanceMaterial).name(name).lore("§f" +config.getInt(entry))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openSpeedProfile(giocatore);
                }));

        // Integer steps with limits 1 to 100. For example, a stored 98 plus 5 gives 103, which is
        // clamped to 100; a stored 3 minus 5 gives -2, which is clamped to 1.
        setupSpeedButton(guiDistance,11,1,entry,name, 1,100,distanceMaterial);
        setupSpeedButton(guiDistance,10,5,entry,name, 1,100,distanceMaterial);
        setupSpeedButton(guiDistance,15,-1,entry,name, 1,100,distanceMaterial);
        setupSpeedButton(guiDistance,16,-5,entry,name, 1,100,distanceMaterial);

        Material exitMaterial=getMaterialOrNull(string("settings-gui.exit-icon"));
        if (exitMaterial==null)exitMaterial=Material.RED_STAINED_GLASS_PANE;
        guiDistance.setItem(26, ItemBuilder.from(exitMaterial).name(string("settings-gui.exit"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    if (lockingDistance)openMenu(giocatore);
                    else openAttractItem(giocatore);
                }));

        GuiManager.openGui(player, guiDistance);
    }

    /**
     * Attract settings: on/off toggle at 10, item selector at 12, distance editor at 14, and an
     * exit at 26 that returns to the main settings menu.
     */
    public void openAttractItem(Player player){
        Gui guiAttract = new Gui(string("settings-gui.attract-ghast-item.title"), 27, "edit_gui");

        Material fillMaterial=getMaterialOrNull(string("settings-gui.attract-ghast-item.fill"));
        if (fillMaterial==null)fillMaterial=Material.BLACK_STAINED_GLASS_PANE;
        for (int i = 0; i < 27; i++) {
            guiAttract.setItem(i, ItemBuilder.from(fillMaterial).name("").asGuiItem(event -> event.setCancelled(true)));
        }

        updateAttractGhastItem(guiAttract);

        selectItem(guiAttract);

        Material distanceMaterial=getMaterialOrNull(string("settings-gui.attract-ghast-item.set-distance-icon"));
        if (distanceMaterial==null)distanceMaterial=Material.SPYGLASS;
        guiAttract.setItem(14, ItemBuilder.from(distanceMaterial).name(string("settings-gui.attract-ghast-item.distance"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    // Opens the shared distance editor in attract mode (false), so it edits
                    // attract-with-item.max-distance and its exit comes back here.
                    openLockDistance(giocatore, string("settings-gui.attract-ghast-item.title-set"), "attract-with-item.max-distance", string("settings-gui.attract-ghast-item.distance"), false);
                }));

        Material exitMaterial=getMaterialOrNull(string("settings-gui.exit-icon"));
        if (exitMaterial==null)exitMaterial=Material.RED_STAINED_GLASS_PANE;
        guiAttract.setItem(26, ItemBuilder.from(exitMaterial).name(string("settings-gui.exit"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    GuiManager.closeGui(giocatore);
                    openMenu(giocatore);
                }));

        GuiManager.openGui(player, guiAttract);
    }

    /**
     * Slot 12 shows the configured attract item, with SNOWBALL when the name is not a Material. A
     * click stores the type of the item in the clicker's main hand through Events. An empty hand
     * only sends a message and leaves the setting unchanged.
     */
    public void selectItem(Gui guiItem){
        Material material;
        try {
            material = Material.valueOf(Objects.requireNonNull(config.getString("attract-with-item.item")).toUpperCase());
        }catch (IllegalArgumentException e){
            material = Material.SNOWBALL;
        }
        guiItem.setItem(12, ItemBuilder.from(material).name(string("settings-gui.attract-ghast-item.select-item.type"))
                .lore(stringList("settings-gui.attract-ghast-item.select-item.description"))
                .asGuiItem(event -> {
                    Player giocatore = (Player) event.getWhoClicked();
                    event.setCancelled(true);
                    Material mat = giocatore.getInventory().getItemInMainHand().getType();
                    if (mat != Material.AIR) {
                        events.setItem(mat);
                        reloadMenuConfig();
                    } else {
                        giocatore.sendMessage(string("messages.no-item-in-hand"));
                    }
                    // The slot is redrawn from the stored name after either branch, using
                    // getMaterialOrNull with SNOWBALL as the fallback, and then the open view is
                    // refreshed.
                    guiItem.setItem(12, ItemBuilder.from(Objects.requireNonNullElse(getMaterialOrNull(config.getString("attract-with-item.item")), Material.SNOWBALL)).name(string("settings-gui.attract-ghast-item.select-item.type"))
                            .lore(stringList("settings-gui.attract-ghast-item.select-item.description"))
                            .asGuiItem(ev -> ev.setCancelled(true)));
                    GuiManager.updateGui(giocatore, guiItem);
                }));
    }

    /**
     * The running refresh task for each player's passenger screen, keyed by UUID, so at most one
     * is tracked per player.
     */
    private final Map<UUID, BukkitRunnable> guiUpdateTasks = new HashMap<>();

    /**
     * Live passenger screen with 45 slots. A white 3x3 block sits in the middle. Passenger heads
     * go at 13, 21, 23 and 31 around centre 22, and each is paired by index with an eject button
     * further out at 4, 20, 24 and 40. For example, the player shown in 21 is ejected from 20.
     */
    public void openPassengersGUI(Player player, Entity ghast) {
        Gui guiPassengers = new Gui(string("passengers-gui.title"), 45, "passenger");
        final int[] slot = {12, 13, 14, 21, 22, 23, 30, 31, 32};
        final int[] pass = {13, 21, 23, 31};
        final int[] expel = {4, 20, 24, 40};

        for (int i = 0; i < 45; i++)
            guiPassengers.setItem(i, ItemBuilder.from(Material.BLACK_STAINED_GLASS_PANE).name("").asGuiItem(event -> event.setCancelled(true)));
        for (int i : slot)
            guiPassengers.setItem(i, ItemBuilder.from(Material.WHITE_STAINED_GLASS_PANE).name("").asGuiItem(event -> event.setCancelled(true)));

        // A task still running from an earlier open for the same player is cancelled and dropped
        // first, so only the newest screen keeps being refreshed.
        if (guiUpdateTasks.containsKey(player.getUniqueId())) {
            guiUpdateTasks.get(player.getUniqueId()).cancel();
            guiUpdateTasks.remove(player.getUniqueId());
        }

        BukkitRunnable updateTask = new BukkitRunnable() {
            @Override
            public void run() {
                // The task stops itself, and removes its map entry, once the player no longer has
                // a GUI with id "passenger" open.
                if (!GuiManager.hasGuiOpen(player, "passenger")) {
                    cancel();
                    guiUpdateTasks.remove(player.getUniqueId());
                    return;
                }
                List<Entity> passengers = ghast.getPassengers();
                // Each run resets all four head slots and all four eject slots to empty panes
                // before drawing, so a player who has dismounted disappears on the next refresh.
                for (int i = 0; i < pass.length; i++) {
                    guiPassengers.setItem(pass[i], ItemBuilder.from(Material.WHITE_STAINED_GLASS_PANE).name("").asGuiItem(event -> event.setCancelled(true)));
                    guiPassengers.setItem(expel[i], ItemBuilder.from(Material.BLACK_STAINED_GLASS_PANE).name("").asGuiItem(event -> event.setCancelled(true)));
                }
                int counter = 0;
                for (Entity passenger : passengers) {
                    // Only Player passengers are listed, in getPassengers order and at most four
                    // of them. Other entities and any fifth player are skipped.
                    if (passenger instanceof Player playerPass && counter < pass.length) {
                        guiPassengers.setItem(pass[counter], ItemBuilder.from(Material.PLAYER_HEAD)
                                .name(string("passengers-gui.player").replace("%player%", playerPass.getName()))
                                .asGuiItem(event -> event.setCancelled(true)));
                        guiPassengers.setItem(expel[counter], ItemBuilder.from(Material.RED_STAINED_GLASS_PANE)
                                .name(string("passengers-gui.ejects").replace("%player%", playerPass.getName()))
                                .asGuiItem(event -> {
                                    event.setCancelled(true);
                                    ejectPlayerFromGhast(playerPass, ghast);
                                }));
                        counter++;
                    }
                }
                GuiManager.updateGui(player, guiPassengers);
            }
        };
        // The first run happens immediately, then every 5 ticks, which is a quarter second at the
        // normal 20 ticks per second.
        updateTask.runTaskTimer(SmartHappyGhast.getInstance(), 0L, 5L);
        guiUpdateTasks.put(player.getUniqueId(), updateTask);
        GuiManager.openGui(player, guiPassengers);
    }

    /**
     * Removes the player from the ghast's passengers. When passengers-gui.safety-ejects is false,
     * the player is then teleported to the ghast's location; when it is true, no teleport follows.
     */
    public void ejectPlayerFromGhast(Player player, Entity ghast) {
        boolean safe=config.getBoolean("passengers-gui.safety-ejects");

        ghast.removePassenger(player);

        if (!safe){
            Location ghastLocation = ghast.getLocation();
            player.teleport(ghastLocation);
        }
    }

    /**
     * Stored ghast list, built from two chained database futures: the count first, then the entry
     * strings. The GUI work is scheduled onto the main server thread with runTask, because the
     * futures may complete on another thread. A count of 8 to 14 gives 36 slots, 15 to 21 gives
     * 45, and more gives 54. A null or zero count only sends a message.
     */
    public void openListGhast(Player player) {
        database.countStoredGhasts(player).thenAccept(archived -> {
            if (archived!=null && archived > 0) {
                database.getStoredGhastsStrings(player).thenAccept(strings -> Bukkit.getScheduler().runTask(plugin, () -> {
                    // These are the 28 inner slots of a six-row screen, each row leaving out its
                    // outer columns. The row count chosen above covers the slots the stored ghasts
                    // need: for example, 10 ghasts use slots 10 to 16 and 19 to 21 of a 36-slot
                    // screen.
                    int[] designedSlot = {
                            10, 11, 12, 13, 14, 15, 16,
                            19, 20, 21, 22, 23, 24, 25,
                            28, 29, 30, 31, 32, 33, 34,
                            37, 38, 39, 40, 41, 42, 43
                    };
                    int size = 27;
                    if(archived>21)size=54;
                    else if(archived>14)size=45;
                    else if(archived>7)size=36;

                    Gui guiList=new Gui(string("list-gui.title"),size,"ghastlist");

                    Material fillMaterial = getMaterialOrNull(string("list-gui.fill-material"));
                    if(fillMaterial==null)fillMaterial=Material.BLACK_STAINED_GLASS_PANE;

                    for(int i=0;i<size;i++){
                        guiList.setItem(i, ItemBuilder.from(fillMaterial).name(" ").asGuiItem(event -> event.setCancelled(true)));
                    }
                    Material exitMaterial=getMaterialOrNull(string("list-gui.exit-icon"));
                    if(exitMaterial==null)exitMaterial=Material.RED_STAINED_GLASS_PANE;
                    guiList.setItem(size-1, ItemBuilder.from(exitMaterial).name(string("list-gui.exit-text")).asGuiItem(event -> GuiManager.closeGui(player)));
                    GuiManager.openGui(player, guiList);
                    int counter = 0;
                    // Only the first 28 ghasts are listed, one for each designedSlot entry.
                    for (String string : strings) {
                        if (counter == designedSlot.length) break;
                        // Each stored entry is read by position as uuid;name;material. The third
                        // field names the icon, and an unknown name or AIR shows DRIED_GHAST.
                        String[] split = string.split(";");
                        String uuid = split[0];
                        String name = split[1];
                        String color = split[2];
                        Material material=getMaterialOrNull(color);
                        if(material==null || material==Material.AIR)material=Material.DRIED_GHAST;
                        if (name==null)name="&eHappyGhast";
                        guiList.setItem(designedSlot[counter], ItemBuilder.from(material).name(string("list-gui.ghast-name").replace("%name%", name))
                                .lore(stringList("list-gui.lore-format").stream().map(s -> s.replace("%uuid%", uuid)).toList())
                                .asGuiItem(event -> {
                                    // A click asks the database to respawn the ghast with that
                                    // UUID and closes the list. UUID.fromString needs the first
                                    // field to be valid UUID text.
                                    database.respawnGhast(player,UUID.fromString(uuid));
                                    GuiManager.closeGui(player);
                                }));
                        counter++;
                    }
                }));
            } else {
                player.sendMessage(string("messages.no-ghast-archived"));
            }
        }).exceptionally(ex -> {
            // Failures of the count future or of this callback are logged at SEVERE with the
            // player's name. The player gets no message for them.
            plugin.getLogger().log(Level.SEVERE, "Error listing the archived ghasts of " + player.getName(), ex);
            return null;
        });
    }

    /**
     * Reads the text at path and turns every & into §, so "&eShop" becomes "§eShop". A path
     * missing from the config is logged at info level and gives an empty string, so the label
     * shows blank instead of failing.
     */
    public String string(String path) {
        if (config.contains(path)) return Objects.requireNonNull(config.getString(path)).replaceAll("&", "§");

        plugin.getLogger().info("The string "+path+" was not found in the config.yml file.");
        return "";
    }

    public List<String> stringList(String path) {
        // Same conversion applied to each line of a string list. A missing path is logged and
        // gives an empty list, so lore for it is simply absent.
        if (config.contains(path)) return config.getStringList(path).stream().map(s -> s.replace("&","§")).toList();

        plugin.getLogger().info("The string "+path+" was not found in the config.yml file.");
        return Collections.emptyList();
    }
}
