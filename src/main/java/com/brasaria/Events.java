/*
 * Handles happy ghast events and the commands built on them: mounting, speed, ownership locks,
 * silencing, harnesses, block placing on the ghast's back, pickup into spawn eggs, healing and
 * archiving. It keeps an in-memory copy of config.yml that many methods re-read from disk first,
 * and writes changes back with a reload-set-save-reload pattern. Ownership lives in each ghast's
 * persistent data as UUIDs joined by ';' under the "happyghast" key, and the lock, add, remove,
 * info, mount and pickup paths all read it through getOwners and isLocked. Three repeating tasks
 * (item attraction, particle effects, flight grants) each have a start method and a matching stop
 * method. Egg restoration spans two handlers: onUseHappyEgg stashes the egg's name, lore and
 * owners per player, and onUseSpawnEgg reads that stash ten ticks after the ghast spawns.
 */
package com.brasaria;

import com.brasaria.gui.GuiManager;
import com.brasaria.nbtapi.NBTCompound;
import com.brasaria.nbtapi.NBTContainer;
import com.brasaria.nbtapi.NBTEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import lombok.Setter;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Text;

import org.bukkit.Axis;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.data.Bisected;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.Rotatable;
import org.bukkit.block.data.type.Door;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;
import org.bukkit.entity.Vehicle;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class Events implements Listener {

    /**
     * Static so the static harness helper can log through it; every constructor call replaces it
     * with the plugin passed in.
     */
    private static SmartHappyGhast plugin;
    /**
     * Replaced as a whole by reloadConfig. Handlers that do not reload first read whatever the
     * last reload loaded.
     */
    private YamlConfiguration config;
    /**
     * Handle of the attraction task. It is only set when startGhastFollowItem runs with the
     * feature enabled, and stopTask sets it back to null.
     */
    private BukkitTask ghastFollowTask;
    private final File fileConfig;
    /**
     * A concurrent set because onPlayerChat checks it on the async chat thread while
     * addWaitingPlayer and the scheduled chat task change it.
     */
    private final Set<UUID> waitingPlayers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Lombok generates setMenu. The GUI-opening paths dereference this field, so it must be set
     * before a player reaches them.
     */
    @Setter private Menu menu;
    private BukkitRunnable flyCheckTask;
    /**
     * Per player, the time in milliseconds of the last pickup attempt that passed the debounce in
     * onInteractEntity.
     */
    private final Map<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Insertion-ordered, so checkConfig appends missing defaults to config.yml in the order they
     * are listed.
     */
    private final Map<String, Object> mapConfig = new LinkedHashMap<>();
    /**
     * Per player, a three-slot array {display name, first lore line, owner string} from the egg
     * the player last right-clicked. Any slot can be null.
     */
    private final Map<UUID, String[]> eggData = new HashMap<>();
    /**
     * Only players whose flight the dismount task switched on, so only those lose it again and
     * flight granted by other means is left alone.
     */
    private final Set<UUID> ghastFlight = new HashSet<>();
    private final DatabaseManager database;
    /**
     * Package-private and refreshed by every reloadConfig, so a running attraction task picks up a
     * new item without a restart.
     */
    Material materialAttract;
    /**
     * Handle of the particle task. startHappyGhastEffects uses it to refuse a second start.
     */
    private BukkitTask happyGhastTask;
    
    /**
     * The file path must be set before reloadConfig, and that first load makes config and
     * materialAttract non-null before any handler runs.
     */
    public Events(SmartHappyGhast plugin, DatabaseManager database) {
        Events.plugin = plugin;
        this.database = database;
        fileConfig = new File(plugin.getDataFolder(), "config.yml");
        reloadConfig();
    }

    //Reload config.yml
    public void reloadConfig() {
        // Reads the file from disk again, so values set on the old in-memory object but not saved
        // are lost.
        config = YamlConfiguration.loadConfiguration(fileConfig);
        Material material;
        try {
            // A missing key makes requireNonNull throw, and an unknown name makes valueOf throw.
            // Both fall back to SNOWBALL. Example: "snowball" is upper-cased to SNOWBALL and
            // matches, while "snow ball" falls back.
            material = Material.valueOf(Objects.requireNonNull(config.getString("attract-with-item.item")).toUpperCase());
        } catch (Exception e) {
            material = Material.SNOWBALL;
        }
        materialAttract = material;
    }

    //Get config.yml
    public YamlConfiguration getConfig() {
        // Callers always get the disk state, including edits made to the file while the server
        // runs.
        reloadConfig();
        return config;
    }
    
    //Stop Task
    public void stopTask() {
        // Cancels only the attraction task. The particle and flight tasks have their own stop
        // methods.
        if (ghastFollowTask != null) { ghastFollowTask.cancel(); ghastFollowTask = null; }
    }
    
    //Attract the looked-at ghast with an item
    public void startGhastFollowItem() {
        // The enable flag is read once, when the task is scheduled. Turning it on later only has
        // an effect after this method is called again.
        if (config.getBoolean("attract-with-item.enable")) {
            // Runs on the main thread every 5 ticks.
            ghastFollowTask = new BukkitRunnable() {
                @Override public void run() {
                    // Both values are read from the in-memory config on every run, so a reload
                    // changes them for the next run.
                    int maxDist = config.getInt("attract-with-item.max-distance");
                    // getDouble returns the 0.05 fallback whenever this path is not a number, for
                    // example when it holds the per-profile section that checkSpeed reads.
                    double speed = config.getDouble("speed-value.riding",0.05);
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Players with an anvil open are skipped, as in the other handlers that
                        // call denyIfAnvilOpen.
                        if (denyIfAnvilOpen(player)) continue;
                        ItemStack inHand = player.getInventory().getItemInMainHand();
                        if (inHand.getType() != materialAttract) continue;
                        // Only the entity the player is looking at, within maxDist blocks, can be
                        // pulled. Holding the item without aiming at a ghast does nothing.
                        Entity target = SmartHappyGhast.getInstance().getHeadHandler().getTargetEntity(player, maxDist);
                        if (target != null) {
                            if (!(target instanceof Mob mob)) continue;
                            // Compared by type name, so only happy ghasts are moved even though
                            // any Mob passes the check before.
                            if (!target.getType().name().equals("HAPPY_GHAST")) continue;
                            Location pLoc = player.getLocation();
                            Location gLoc = mob.getLocation();
                            double distance = pLoc.distance(gLoc);
                            // Within 2.5 blocks the ghast is stopped instead of pulled, so it
                            // hovers next to the player. This repeats every run while the player
                            // stays close.
                            if (distance < 2.5) {
                                mob.setVelocity(new Vector(0,0,0));
                                continue;
                            }
                            // Clearing the mob's target stops its own targeting from fighting the
                            // pull.
                            if (mob.getTarget() != null) mob.setTarget(null);
                            // A unit vector from the ghast to the player, so the speed below alone
                            // sets how fast it moves.
                            Vector direction = pLoc.toVector().subtract(gLoc.toVector()).normalize();
                            // Example: with the 0.05 fallback the pull is 0.3 per run, and a value
                            // of 0.1 would give 0.6, capped to 0.5.
                            double calculatedSpeed = speed * 6.0;
                            if (calculatedSpeed > 0.5) calculatedSpeed = 0.5;
                            Vector velocity = direction.multiply(calculatedSpeed);
                            // Adds a small upward push when the player is more than one block
                            // above, so the ghast climbs instead of only closing the horizontal
                            // gap.
                            if (pLoc.getY() > gLoc.getY() + 1.0) velocity.setY(velocity.getY() + 0.1);
                            mob.setVelocity(velocity);
                            // Turns the direction into a yaw: moving toward +Z gives 0 and toward
                            // +X gives -90. Pitch is kept level.
                            float yaw = (float) Math.toDegrees(Math.atan2(-direction.getX(), direction.getZ()));
                            mob.setRotation(yaw,0.0f);
                        }
                    }
                }
            }.runTaskTimer(plugin,0L,5L);
        }
    }
    
    //Wait for the player's next chat message as a new profile name
    public void addWaitingPlayer(Player player) {
        // The next chat message from this player is taken as a profile name by onPlayerChat
        // instead of being broadcast.
        waitingPlayers.add(player.getUniqueId());
    }

    //Open passenger manager for the owner riding the ghast
    public void onPassengers(Player player) {
        // Only a rider who is the first online owner, and who has no plugin GUI open, gets the
        // passengers menu. Anyone else gets no reply.
        if (player.isInsideVehicle()) {
            Entity vehicle = player.getVehicle();
            if (vehicle instanceof HappyGhast ghast) {
                List<Player> owners = getOwners(ghast);
                if(GuiManager.getGui(player) == null) {
                    if (!owners.isEmpty()) {
                        // Compares Player objects by reference, as the other owner checks in this
                        // class do.
                        if (owners.getFirst() == player) {
                            menu.openPassengersGUI(player,ghast);
                        }
                    }
                }
            }
        }
    }
    
    //Create speed profile and add to config.yml
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        // Runs on the async chat thread, so it only checks the waiting set here and moves the real
        // work to the main thread.
        Player player = event.getPlayer();
        if (waitingPlayers.contains(player.getUniqueId())) {
            // Cancelling keeps the typed name out of public chat.
            event.setCancelled(true);
            String message = event.getMessage();
            // runTask moves profile creation and menu opening onto the main server thread.
            new BukkitRunnable() {
                @Override public void run() {
                    // "exit" or "cancel", in any case, ends the prompt and returns the player to
                    // the profile menu without creating anything.
                    if (message.equalsIgnoreCase("exit") || message.equalsIgnoreCase("cancel")) {
                        menu.openSpeedProfile(player);
                        waitingPlayers.remove(player.getUniqueId());
                        player.sendMessage(getString("messages.cancel-creation"));
                        return;
                    }
                    // When creation fails (the name exists or is "default"), the player stays in
                    // the waiting set, so the next message is tried as a name.
                    if (createSpeedProfile(player,message)) {
                        reloadConfig();
                        menu.reloadMenuConfig();
                        menu.openSpeedProfile(player);
                        waitingPlayers.remove(player.getUniqueId());
                    }
                }
            }.runTask(plugin);
        }
    }

    //Set off-ride speed
    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // Sets flight speed and health on every happy ghast that spawns, ridden or not.
        Entity entity = event.getEntity();
        if(entity instanceof HappyGhast ghast) {
            double speedValue = config.getDouble("speed-value.default",0.05);
            // Clamped to the range 0.01 to 0.3. Example: 0.5 becomes 0.3 and 0 becomes 0.01.
            if (speedValue < 0.01) speedValue = 0.01;
            if (speedValue > 0.3) speedValue = 0.30;
            setEntitySpeed(ghast,speedValue);
            // Read with getInt, so a fractional setting such as 25.5 becomes 25. With the default
            // 20.0 the attribute is left untouched.
            double maxHealth = config.getInt("happy-ghast-health");
            if (maxHealth != 20.0) {
                AttributeInstance health = ghast.getAttribute(Attribute.MAX_HEALTH);
                if (health != null) {
                    // Setting current health to the new maximum means the ghast starts at full
                    // health.
                    health.setBaseValue(maxHealth);
                    ghast.setHealth(maxHealth);
                }
            }
        }
    }

    /**
     * Decides who may mount a ghast and, for allowed mounts, applies the riders' speed profile and
     * the mount options.
     */
    @EventHandler
    public void onEntityMount(EntityMountEvent event) {
        Entity vehicle = event.getMount();
        Entity rider = event.getEntity();
        // Already-cancelled mounts are ignored. Unowned ghasts can be mounted by anyone. Locked
        // ones only by an online owner, an admin-permission holder or an op.
        if (vehicle instanceof HappyGhast ghast && rider instanceof Player player && !event.isCancelled()) {
            // Reloads so the lock and silence options come from the current file.
            reloadConfig();
            List<Player> owners = getOwners(ghast);
            if (owners.isEmpty() && !isLocked(ghast)) {
                config = YamlConfiguration.loadConfiguration(fileConfig);
                // Unowned, unlocked ghast: the speed is recalculated, and auto-lock can make the
                // rider its first owner.
                checkSpeed(ghast);
                // commandLock receives the mounted ghast, so it does not need a ray trace to find
                // it.
                if (config.getBoolean("auto-lock-on-mount")) commandLock(player,ghast);
                if (config.contains("silence-on-mount") && config.getBoolean("silence-on-mount")) ghast.setSilent(true);
            } else {
                // The owner list only holds online players, so a co-owner passes here even when
                // the first owner is offline.
                if (!owners.contains(player) && !player.hasPermission("smarthappyghast.admin") && !player.isOp()) {
                    event.setCancelled(true);
                    player.sendMessage(getString("messages.not-yours"));
                } else {
                    config = YamlConfiguration.loadConfiguration(fileConfig);
                    checkSpeed(ghast);
                    if (config.contains("silence-on-mount") && config.getBoolean("silence-on-mount")) ghast.setSilent(true);
                }
            }
        }
    }

    //Enable speed reload when riding a ghast
    public void checkSpeed(LivingEntity ghast) {
        // Waits 5 ticks because the mount event fires before the rider is attached, and the
        // passenger list has to include them.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            double maxSpeed = 0.0;
            // Each player passenger gets the highest profile value they have permission for, and
            // the ghast takes the highest value among all passengers. Example: user=0.05 and
            // vip=0.12, one rider holding both permissions and one holding only user gives 0.12.
            for (Entity passeggero : ghast.getPassengers()) {
                if (passeggero instanceof Player player) {
                    ConfigurationSection ridingSection = config.getConfigurationSection("speed-value.riding");
                    double bestSpeed = 0.0;
                    if (ridingSection != null) {
                        for (String key : ridingSection.getKeys(false)) {
                            double value = ridingSection.getDouble(key);
                            // One permission per profile key, smarthappyghast.riding.<key>,
                            // exactly as the key is spelled in config.yml.
                            String permission = "smarthappyghast.riding." + key;
                            if (player.hasPermission(permission)) {
                                if (value > bestSpeed) {
                                    bestSpeed = value;
                                }
                            }
                        }
                    }
                    if (bestSpeed > maxSpeed) maxSpeed = bestSpeed;
                }
            }
            // With no passenger profile, or only zero values, the default speed applies. The
            // result is then clamped like the spawn speed.
            if (maxSpeed == 0.0) maxSpeed = config.getDouble("speed-value.default");
            if (maxSpeed < 0.01) maxSpeed = 0.01;
            if (maxSpeed > 0.3) maxSpeed = 0.3;
            // Uses the config as it was when the task ran. The callers reload it first.
            setEntitySpeed(ghast,maxSpeed);
        },5L);
    }

    //Add silence or remove silence to ghast
    @EventHandler
    public void onNameTagUse(PlayerInteractEntityEvent event) {
        // Silences or unsilences a ghast when a player right-clicks it with a name tag whose
        // display name matches a configured label.
        Player player = event.getPlayer();
        if (denyIfAnvilOpen(player)) return;
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.NAME_TAG) return;
        Entity target = event.getRightClicked();
        if (!(target instanceof HappyGhast ghast)) return;
        // Tags without a custom display name are ignored, so vanilla naming with a plain tag is
        // not affected.
        if (!item.hasItemMeta() || !item.getItemMeta().hasDisplayName()) return;
        String tagName = item.getItemMeta().getDisplayName();
        List<String> silence = config.getStringList("silence-happy-ghast.silence");
        List<String> removeSilence = config.getStringList("silence-happy-ghast.remove-silence");
        // The lists are read before this check, but nothing happens unless the feature is on.
        if (!config.getBoolean("silence-happy-ghast.enable")) return;
        if(player.hasPermission("smarthappyghast.silence.set")) {
            // Labels match case-insensitively. The first match consumes one tag and cancels the
            // event, so the ghast does not take the label as its name.
            for (String label : silence) {
                if (label.equalsIgnoreCase(tagName)) {
                    event.setCancelled(true);
                    ghast.setSilent(true);
                    player.sendMessage(getString("messages.silence-set"));
                    // A stack of one is cleared from the main hand, and larger stacks lose one.
                    if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
                    else player.getInventory().setItemInMainHand(null);
                    break;
                }
            }
        }
        // Checked independently of the silence branch, so a label in both lists runs both branches
        // and leaves the ghast unsilenced.
        if(player.hasPermission("smarthappyghast.silence.remove")) {
            for (String remove : removeSilence) {
                if (remove.equalsIgnoreCase(tagName)) {
                    event.setCancelled(true);
                    ghast.setSilent(false);
                    player.sendMessage(getString("messages.silence-remove"));
                    if (item.getAmount() > 1) item.setAmount(item.getAmount() - 1);
                    else player.getInventory().setItemInMainHand(null);
                    break;
                }
            }
        }
    }

    /**
     * Silences the ghast when a harness is put on, if silence-harness-set is enabled.
     */
    @EventHandler
    public void onHarnessSet(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        Entity target = event.getRightClicked();
        if(target instanceof HappyGhast ghast)  {
            ItemStack item = player.getInventory().getItemInMainHand();
            // Any material whose name contains HARNESS counts, which covers every colored harness.
            if (!(item.getType().toString().contains("HARNESS"))) return;
            // contains is checked first, so a missing key counts as disabled.
            if (config.contains("silence-harness-set") && config.getBoolean("silence-harness-set")) {
                ItemStack currentHarness = getHappyGhastHarness(ghast);
                if (currentHarness != null) return;
                // Se l'harness non c'era e lo stiamo mettendo ora
                ghast.setSilent(true);
               player.sendMessage(getString("messages.silence-set"));
            }
        }
    }

    /**
     * Undoes the harness silence when shears are used on a ghast that is wearing a harness.
     */
    @EventHandler
    public void onHarnessRemove(PlayerInteractEntityEvent event) {
        Player player = event.getPlayer();
        Entity target = event.getRightClicked();
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.SHEARS) return;
        if(target instanceof HappyGhast ghast)  {
            if (config.contains("silence-harness-set") && config.getBoolean("silence-harness-set")) {
                ItemStack currentHarness = getHappyGhastHarness(ghast);
                // Without a harness there is nothing to remove, and the silence state is left as
                // it is.
                if (currentHarness == null) return;
                ghast.setSilent(false);
                player.sendMessage(getString("messages.silence-remove"));
            }
        }
    }

    //Reset ghast strenght speed
    @EventHandler
    public void onVehicleExit(VehicleExitEvent event) {
        // Recalculates speed when a player leaves the ghast and can teleport the rider above it.
        Vehicle vehicle = event.getVehicle();
        if (event.getExited() instanceof Player player) {
            if (vehicle instanceof HappyGhast ghast) {
                // The exiting player is still counted while the event runs, so 1 means they were
                // the last passenger.
                int count = ghast.getPassengers().size();
                if (count == 1) {
                    // Unsilenced only when the last rider leaves, matching the silence set on
                    // mount.
                    if (config.contains("silence-on-mount") && config.getBoolean("silence-on-mount")) ghast.setSilent(false);
                    List<Player> owners = getOwners(ghast);
                    if (!owners.isEmpty()) {
                        if (owners.getFirst() == player) {
                            // Only the first online owner can park the ghast: its flight speed is
                            // set to 0 so it stays in place until it is ridden again.
                            if (config.getBoolean("ghast-parking")) {
                                player.sendMessage(getString("messages.ghast-parking"));
                                setEntitySpeed(ghast, 0.0);
                            } else setEntitySpeed(ghast, config.getDouble("speed-value.default"));
                        } else setEntitySpeed(ghast, config.getDouble("speed-value.default"));
                    } else setEntitySpeed(ghast, config.getDouble("speed-value.default"));
                } else checkSpeed(ghast);
                boolean safeDismount = false;
                if (config.contains("safe-dismount")) safeDismount = config.getBoolean("safe-dismount", false);
                if (safeDismount) {
                    // Scheduled for the next tick so the dismount finishes before the player is
                    // moved to 4.1 blocks above the ghast's location.
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        Location ghastLoc = ghast.getLocation().clone().add(0, 4.1, 0);
                        player.teleport(ghastLoc);
                    });
                }
            }
        }
    }

    /**
     * Sets the FLYING_SPEED attribute base value. Entities without that attribute are left
     * unchanged.
     */
    public void setEntitySpeed(LivingEntity livingEntity, double speed) {
        try {
            final AttributeInstance movementSpeed = livingEntity.getAttribute(Attribute.FLYING_SPEED);
            if (movementSpeed != null) movementSpeed.setBaseValue(speed);
        } catch (Exception e) { e.fillInStackTrace(); }
    }
    /**
     * Reloads first so edits made to the file elsewhere are not overwritten, saves the whole
     * config, then reloads so materialAttract and the other reads see the saved value.
     */
    public void setConfigDouble(String path, double value) {
        reloadConfig();
        config.set(path, value);
        try { config.save(fileConfig); } catch (IOException e) { e.fillInStackTrace(); }
        reloadConfig();
    }
    /**
     * Same reload-set-save-reload pattern as setConfigDouble, for boolean options.
     */
    public void setConfigBoolean(String path, boolean value) {
        reloadConfig();
        config.set(path, value);
        try { config.save(fileConfig); } catch (IOException e) { e.fillInStackTrace(); }
        reloadConfig();
    }

    //Profile creation system and speed profile configuration
    public boolean createSpeedProfile(Player player, String name) {
        reloadConfig();
        ConfigurationSection ridingSection = config.getConfigurationSection("speed-value.riding");
        // Only the direct keys of the riding section are compared, and the match is
        // case-sensitive, so "VIP" and "vip" are different profiles.
        Set<String> list = ridingSection != null ? ridingSection.getKeys(false) : Collections.emptySet();
        if (!list.contains(name)) {
            // "default" is refused in any case. Other names are written even if they differ from
            // an existing key only in case.
            if(!name.equalsIgnoreCase("default")) {
                // Bukkit treats '.' as the path separator, so a name such as a.b is stored as key
                // b inside a new section a.
                String finalPath = "speed-value.riding." + name;
                // New profiles start at 0.05 and are edited later through the menu.
                config.set(finalPath, 0.05);
                try { config.save(fileConfig); } catch (IOException e) { e.fillInStackTrace(); }
                reloadConfig();
                player.sendMessage(getString("messages.profile-created").replace("%profile%",name));
                return true;
            } else player.sendMessage(getString("messages.no-default-creation"));
        } else player.sendMessage(getString("messages.already-existing"));
        return false;
    }
    /**
     * Stores the material's enum name. The reload that follows updates materialAttract for the
     * running attraction task.
     */
    public void setItem(Material mat) {
        reloadConfig();
        String path = "attract-with-item.item";
        config.set(path, mat.toString());
        try { config.save(fileConfig); } catch (IOException e) { e.fillInStackTrace(); }
        reloadConfig();
    }
    /**
     * Takes a full config path. Setting it to null removes the key and anything nested under it.
     */
    public void deleteProfile(String entry) {
        reloadConfig();
        config.set(entry, null);
        try { config.save(fileConfig); } catch (IOException e) { e.fillInStackTrace(); }
        reloadConfig();
    }

    //Locking a Ghast
    public void commandLock(Player player,Entity ghast) {
        // A null ghast means the command path, which finds the ghast by ray trace. Auto-lock on
        // mount passes the mounted ghast.
        Entity target;
        if (ghast == null) target = getTargetEntity(player);
        else target = ghast;
        if (target instanceof HappyGhast) {
            List<Player> owners = getOwners(target);
            // Only an unowned, unlocked ghast can be claimed. The claimer becomes the first stored
            // owner.
            if (owners.isEmpty() && !isLocked(target)) {
                if (addOwner(target,player)) {
                    player.sendMessage(getString("messages.ghast-lock"));
                    // commandInfo finds its own ghast by ray trace, so the summary shows whatever
                    // entity the player is facing.
                    commandInfo(player);
                } else player.sendMessage(getString("messages.lock-error"));
            } else if (owners.isEmpty()) player.sendMessage(getString("messages.not-yours"));
            else if (owners.getFirst() != player && !player.hasPermission("smarthappyghast.admin") && !player.isOp()) {
                Player owner = owners.getFirst();
                player.sendMessage(getString("messages.belongs-to").replace("%player%",owner.getName()));
            }
            else player.sendMessage(getString("messages.already-lock"));

        } else player.sendMessage(getString("messages.not-looking"));
    }
    /**
     * Only the first online owner, an admin-permission holder or an op can unlock. Co-owners get
     * not-yours.
     */
    public void commandUnlock(Player player) {
        Entity target = getTargetEntity(player);
        if (target instanceof HappyGhast ghast) {
            List<Player> owners = getOwners(target);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                if (owner != player && !player.hasPermission("smarthappyghast.admin") && !player.isOp()) {
                    player.sendMessage(getString("messages.not-yours"));
                } else {
                    // Removes the whole owner string, co-owners included.
                    boolean unlock = clearOwners(target);
                    // Unlocking resets flight speed to 0.05, which also releases a parked ghast.
                    setEntitySpeed(ghast, 0.05);
                    if (unlock) {
                        // The message tells an admin or op apart from an ordinary owner.
                        if (!player.hasPermission("smarthappyghast.admin") && !player.isOp()) player.sendMessage(getString("messages.ghast-unlock"));
                        else player.sendMessage(getString("messages.ghast-unlock-admin"));
                    } else player.sendMessage(getString("messages.unlock-error"));
                }
            } else player.sendMessage(getString("messages.no-lock"));
        } else player.sendMessage(getString("messages.not-looking"));
    }

    //Locking player and add, remove
    public void commandAdd(Player player, Player target, Entity ent) {
        // The ghast is passed in by the clickable chat buttons from commandInfo, which carry its
        // UUID. Otherwise it comes from a ray trace.
        Entity entity;
        if (ent == null) entity = getTargetEntity(player);
        else entity = ent;
        if (entity instanceof HappyGhast) {
            List<Player> owners = getOwners(entity);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                // Only the first online owner or an admin can add people. Co-owners cannot.
                if (owner == player || player.hasPermission("smarthappyghast.admin") || player.isOp()) {
                    // addOwner returns false when the UUID is already stored, which gives the
                    // already-add message.
                    if (addOwner(entity,target)) {
                        player.sendMessage(getString("messages.add-player").replace("%player%", target.getName()));
                        commandInfo(player);
                    }
                    else player.sendMessage(getString("messages.already-add"));
                }
                else player.sendMessage(getString("messages.not-yours"));
            } else player.sendMessage(getString("messages.no-lock"));
        } else player.sendMessage(getString("messages.not-looking"));
    }
    /**
     * Removing the last stored UUID deletes the key, which unlocks the ghast. Removing the first
     * owner lets the next online owner act as first.
     */
    public void commandRemove(Player player, Player target,Entity ent) {
        Entity entity;
        if (ent == null) entity = getTargetEntity(player);
        else entity = ent;
        if (entity instanceof HappyGhast) {
            List<Player> owners = getOwners(entity);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                if (owner == player || player.hasPermission("smarthappyghast.admin") || player.isOp()) {
                    // Returns false when the target is not stored, which gives the no-remove
                    // message.
                    if (removeOwner(entity,target)) {
                        player.sendMessage(getString("messages.remove-player").replace("%player%", target.getName()));
                        commandInfo(player);
                    }
                    else player.sendMessage(getString("messages.no-remove"));
                }
                else player.sendMessage(getString("messages.not-yours"));
            } else player.sendMessage(getString("messages.no-lock"));
        } else player.sendMessage(getString("messages.not-looking"));
    }

    //Info to ghast
    public void commandInfo(Player player) {
        // Shows the first online owner and the other online owners with remove buttons and,
        // optionally, nearby players with add buttons.
        Entity target = getTargetEntity(player);
        if (target instanceof HappyGhast) {
            List<Player> owners = getOwners(target);
            if (!owners.isEmpty()) {
                // The first online owner is shown as owner, even when someone earlier in the
                // stored list is offline.
                Player owner = owners.getFirst();
                if (owner == player || player.hasPermission("smarthappyghast.admin") || player.isOp()) {
                    player.sendMessage(getString("chat-info.divider"));
                    player.sendMessage(getString("chat-info.spacer"));
                    player.sendMessage(getString("chat-info.associated"));
                    player.sendMessage(getString("chat-info.owner") + owner.getName());
                    // Every online owner except the first is listed as a collaborator.
                    List<Player> collaborators = new ArrayList<>(owners);
                        collaborators.remove(owner);
                        for (Player collaborator : collaborators) {
                            TextComponent removeButton = new TextComponent(getString("chat-info.remove"));
                            // Each button runs "/ghast lock remove <name> <ghast uuid>", so the
                            // command can act on this ghast without a new ray trace.
                            removeButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/ghast lock remove " + collaborator.getName() + " " + target.getUniqueId()));
                            removeButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,new Text(getString("chat-info.press-to-remove") + collaborator.getName())));
                            TextComponent playerName = new TextComponent(getString("chat-info.player") + collaborator.getName());
                            TextComponent fullLine = new TextComponent();
                            fullLine.addExtra(removeButton);
                            fullLine.addExtra(playerName);
                            player.spigot().sendMessage(fullLine);
                        }
                    // Show nearby players (optional)
                    if (config.getBoolean("chat-info.show-nearby-players")) {
                        // With the default of 10, players up to 10 blocks away on each axis from
                        // the viewer are offered.
                        double radius = config.getDouble("chat-info.player-distance");
                        Set<Player> nearby = player.getNearbyEntities(radius,radius,radius)
                            .stream().filter(e -> e instanceof Player)
                            .map(e -> (Player) e).filter(p -> !owners.contains(p))
                            .filter(p -> !p.equals(player))
                            .collect(Collectors.toSet());
                        if (!nearby.isEmpty()) {
                            player.sendMessage(getString("chat-info.spacer"));
                            player.sendMessage(getString("chat-info.not-associated"));
                            for (Player nearbyPlayer : nearby) {
                                TextComponent addButton = new TextComponent(getString("chat-info.add"));
                                // The add button carries the ghast UUID the same way as the remove
                                // button.
                                addButton.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,"/ghast lock add " + nearbyPlayer.getName() + " " + target.getUniqueId()));
                                addButton.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,new Text(getString("chat-info.press-to-add") + nearbyPlayer.getName())));
                                TextComponent playerName = new TextComponent(getString("chat-info.neighbors") + nearbyPlayer.getName());
                                TextComponent fullLine = new TextComponent();
                                fullLine.addExtra(addButton);
                                fullLine.addExtra(playerName);
                                player.spigot().sendMessage(fullLine);
                            }
                        }
                    }
                    player.sendMessage(getString("chat-info.spacer"));
                    player.sendMessage(getString("chat-info.divider"));
                }
                else player.sendMessage(getString("messages.belongs-to").replace("%player%",owner.getName()));
            } else player.sendMessage(getString("messages.no-owner"));
        } else player.sendMessage(getString("messages.not-looking"));
    }

    //Command effect
    public void commandEffect(Player player) {
        Entity target = getTargetEntity(player);
        if (target instanceof HappyGhast ghast) {
            List<Player> owners = getOwners(target);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                // Only the first online owner or an admin opens the effect menu. A ghast with no
                // online owner gets no reply.
                if (owner == player || player.hasPermission("smarthappyghast.admin") || player.isOp()) {
                    menu.openEffectList(player,ghast);
                } else player.sendMessage(getString("messages.belongs-to").replace("%player%",owner.getName()));
            }
        }
    }

    //Task HappyGhastEffect
    public void startHappyGhastEffects() {
        // A second call while the task is running does nothing. stopHappyGhastTask clears the
        // handle so the task can be started again.
        if (happyGhastTask != null) return;
        // The effect name is stored on the ghast under this key as a plain string.
        final NamespacedKey effectKey = new NamespacedKey(plugin, "happyghasteffect");
        // Every 2 ticks, only ghasts that have a player rider show their particle.
        happyGhastTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                Entity vehicle = player.getVehicle();
                if (vehicle instanceof HappyGhast ghast) {
                    PersistentDataContainer pdc = ghast.getPersistentDataContainer();
                    if (!pdc.has(effectKey, PersistentDataType.STRING)) continue;
                    String effect = pdc.get(effectKey, PersistentDataType.STRING);
                    // A missing or empty value means no effect is active.
                    if (effect == null || effect.isEmpty()) continue;
                    try {
                        // The stored string must be an exact Particle enum name. Unknown names are
                        // skipped on every run without logging.
                        Particle particle = Particle.valueOf(effect);
                        // Five particles in a 0.5-block spread, 1.5 blocks above the ghast's
                        // location, with zero extra speed.
                        ghast.getWorld().spawnParticle(particle, ghast.getLocation().add(0, 1.5, 0), 5, 0.5, 0.5, 0.5, 0);
                    } catch (IllegalArgumentException ignored) {}
               }
            }
        }, 0L, 2L); 
    }
    //Stop HappyGhastEffect
    public void stopHappyGhastTask() {
        if (happyGhastTask != null) {
            happyGhastTask.cancel();
            happyGhastTask = null;
        }
    }

    //Get Target Entity
    private Entity getTargetEntity(Player player) {
        // Traces from the player's eyes along their view for maximum-locking-distance blocks and
        // returns the first entity hit other than the player. It can be any type, so callers check
        // for a ghast.
        RayTraceResult result = player.getWorld().rayTraceEntities(player.getEyeLocation(), player.getLocation().getDirection(), config.getInt("maximum-locking-distance"), entity -> !entity.equals(player));
        if (result != null) return result.getHitEntity();
        return null;
    }

    //Get Owners, add Owner, remove Owner
    public List<Player> getOwners(Entity e) {
        // Every ownership method uses the same "happyghast" key, and egg pickup and restore copy
        // the same string.
        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
        PersistentDataContainer pdc = e.getPersistentDataContainer();
        String owners = pdc.get(ownerKey, PersistentDataType.STRING);
        if (owners == null || owners.isEmpty()) return Collections.emptyList();
        List<Player> players = new ArrayList<>();
        // Offline players and malformed entries are skipped, so the returned list holds only
        // online owners. The first element is the first online owner in stored order, which is not
        // always the one who locked the ghast. An empty list can also mean every owner is offline;
        // isLocked tells the two apart.
        for (String uuidString : owners.split(";")) {
            try {
                UUID uuid = UUID.fromString(uuidString);
                Player player = Bukkit.getPlayer(uuid);
                if (player != null) players.add(player);
            } catch (IllegalArgumentException ignored) {}
        }
        return players;
    }
    public boolean isLocked(Entity e) {
        // Unlike getOwners, this reads the raw string, so a ghast whose owners are all offline
        // still counts as locked.
        String owners = e.getPersistentDataContainer().get(new NamespacedKey(plugin, "happyghast"), PersistentDataType.STRING);
        return owners != null && !owners.isEmpty();
    }
    /**
     * Appends the player's UUID to the stored list. Returns false only when it is already there.
     */
    public boolean addOwner(Entity e, Player player) {
        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
        PersistentDataContainer pdc = e.getPersistentDataContainer();
        String owners = pdc.get(ownerKey, PersistentDataType.STRING);
        // An absent or empty value starts the list with this player, who becomes the first owner.
        if (owners == null || owners.isEmpty()) {
            pdc.set(ownerKey, PersistentDataType.STRING, player.getUniqueId().toString());
            return true;
        } else {
            List<String> ownerList = new ArrayList<>(Arrays.asList(owners.split(";")));
            if (ownerList.contains(player.getUniqueId().toString())) return false;
            ownerList.add(player.getUniqueId().toString());
            // Example: "a;b" plus c is stored as "a;b;c", so the order of addition is kept.
            pdc.set(ownerKey, PersistentDataType.STRING, String.join(";", ownerList));
            return true;
        }
    }
    /**
     * Returns false when no list exists or the player is not in it.
     */
    public boolean removeOwner(Entity e, Player player) {
        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
        PersistentDataContainer pdc = e.getPersistentDataContainer();
        String owners = pdc.get(ownerKey, PersistentDataType.STRING);
        if (owners == null || owners.isEmpty()) return false;
        List<String> ownerList = new ArrayList<>(Arrays.asList(owners.split(";")));
        // List.remove(Object) matches the UUID string exactly and removes its first occurrence.
        if (!ownerList.remove(player.getUniqueId().toString())) return false;
        // An empty list deletes the key instead of storing "", so isLocked turns false.
        if (ownerList.isEmpty()) pdc.remove(ownerKey);
        else pdc.set(ownerKey, PersistentDataType.STRING, String.join(";", ownerList));
        return true;
    }
    /**
     * Returns true only when there was an owner entry to delete.
     */
    public boolean clearOwners(Entity e) {
        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
        PersistentDataContainer pdc = e.getPersistentDataContainer();
        if (pdc.has(ownerKey, PersistentDataType.STRING)) {
            pdc.remove(ownerKey);
            return true;
        }
        return false;
    }

    //Spawn Entity
    public void spawnGhast(Player player) {
        // Spawns three blocks along the player's view from eye height, one block higher, so the
        // ghast does not appear inside the player.
        Location loc = player.getEyeLocation().add(player.getLocation().getDirection().multiply(3)).add(0,1,0);
        player.getWorld().spawnEntity(loc, EntityType.HAPPY_GHAST);
    }

    //Easier to frequently use config.yml
    public String getString(String path) {
        // Every '&' becomes '§', the Minecraft formatting prefix. Values that already use '§' pass
        // through unchanged.
        if (config.contains(path)) return Objects.requireNonNull(config.getString(path)).replaceAll("&", "§");
        // A missing key is logged and the caller sends an empty string.
        plugin.getLogger().warning("The '" + path + "' message is missing from the config.yml file.");
        return "";
    }

    //Naming a ghast
    public void commandSetName(Player player, String name) {
        // Only the first online owner can rename a locked ghast. Admins have no override here,
        // anyone can rename an unlocked one, and a locked ghast with all owners offline is left as
        // it is.
        Entity target = getTargetEntity(player);
        if (target instanceof HappyGhast ghast) {
            List<Player> owners = getOwners(target);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                // '&' codes in the name become formatting codes, as in getString.
                if (owner == player) ghast.setCustomName(name.replaceAll("&", "§"));
            } else if (!isLocked(ghast)) ghast.setCustomName(name.replaceAll("&", "§"));
        }
    }
    /**
     * Follows the same permission rules as commandSetName. Setting null removes the custom name.
     */
    public void commandRemoveName(Player player) {
        Entity target = getTargetEntity(player);
        if (target instanceof HappyGhast ghast) {
            List<Player> owners = getOwners(target);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                if (owner == player) ghast.setCustomName(null);
            } else if (!isLocked(ghast)) ghast.setCustomName(null);
        }
    }
    
    //Placing blocks
    @EventHandler
    private void onPlaceBlock(PlayerInteractAtEntityEvent event) {
        // Lets a sneaking player place a block on top of the ghast by right-clicking it, instead
        // of the vanilla interaction.
        Player player = event.getPlayer();
        if (denyIfAnvilOpen(player)) return;
        if (!player.isSneaking()) return;
        Entity ent = event.getRightClicked();
        if (!(ent instanceof HappyGhast)) return;
        GameMode gameMode = player.getGameMode();
        // Adventure and spectator players are excluded.
        if (gameMode != GameMode.SURVIVAL && gameMode != GameMode.CREATIVE) return;
        ItemStack item = player.getInventory().getItemInMainHand();
        Material mat = item.getType();
        EquipmentSlot slot = EquipmentSlot.HAND;
        // The main hand is used when it holds a solid block. Otherwise the off hand is tried, and
        // the slot is remembered for the place event.
        if (mat.isAir() || !mat.isBlock() || !mat.isSolid()) {
            item = player.getInventory().getItemInOffHand();
            mat = item.getType();
            if (mat.isAir() || !mat.isBlock() || !mat.isSolid()) return;
            slot = EquipmentSlot.OFF_HAND;
        }


        Location entLoc = ent.getLocation();
        // The clicked position is relative to the entity, so adding it to the entity location
        // gives the point that was clicked in the world.
        Location placeLoc = entLoc.clone().add(event.getClickedPosition());
        // Only clicks whose block is at least the entity's height above its feet block count, so
        // only the ghast's top surface accepts blocks.
        if (placeLoc.getBlockY() - entLoc.getBlockY() < ent.getHeight()) return;
        // When the ghast is between block heights the block goes one higher. Example: ghast at y
        // 64.3 and click 4.0 up gives block 68, moved to 69.
        if (entLoc.getY() != entLoc.getBlockY()) placeLoc.add(0, 1, 0);
        BlockStateMeta nbtMeta = null;
        // Items carrying a block state, such as filled containers, keep it so their contents can
        // be copied into the placed block.
        if (item.hasItemMeta()) {
            ItemMeta itemMeta = item.getItemMeta();
            if (itemMeta instanceof BlockStateMeta blockStateMeta) if (blockStateMeta.hasBlockState()) nbtMeta = blockStateMeta;
        }
        Block blockToSet = placeLoc.getBlock();
        // Only air is replaced, so nothing already there is overwritten.
        if (!blockToSet.getType().isAir()) return;
        Location playerBlockLoc = player.getLocation().getBlock().getLocation();
        // The blocks at the player's feet and head are refused so the player is not trapped inside
        // the new block.
        if (blockToSet.getLocation().equals(playerBlockLoc) || blockToSet.getLocation().equals(playerBlockLoc.add(0, 1, 0))) return;
        // Blocked materials cancel the interaction without placing anything.
        if (checkItem(item)) {
            event.setCancelled(true);
            return;
        }
        placeBlockWithBlockPlaceEvent(player,blockToSet,item,slot,nbtMeta);
        player.playSound(blockToSet.getLocation(),item.getType().createBlockData().getSoundGroup().getPlaceSound(),1, 0.8f);
        // Cancelling stops the vanilla entity interaction after a block has been handled.
        event.setCancelled(true);
    }

    /**
     * Matches by substring of the material name, so "SAND" also blocks SANDSTONE and "BED" blocks
     * every colored bed.
     */
    public boolean checkItem(ItemStack item) {
        List<String> bloccati = List.of("AMETHYST", "CHAIN", "SAND", "CONCRETE_POWDER", "ANVIL", "SIGN", "LIGHTNING_ROD", "BED");
        return bloccati.stream().anyMatch(b -> item.getType().name().toUpperCase().contains(b));
    }

    /**
     * Fires a BlockPlaceEvent before changing the world so other listeners can veto the placement,
     * then writes the block, its facing and any copied container state.
     */
    private void placeBlockWithBlockPlaceEvent(Player player, Block block, ItemStack placedItem, EquipmentSlot slot, BlockStateMeta nbtMeta) {
        BlockState replacedState = block.getState();
        // The block below counts as the one placed against, and canBuild is true. The item is
        // passed as a clone.
        BlockPlaceEvent placeEvent = new BlockPlaceEvent(block,replacedState,block.getRelative(BlockFace.DOWN),placedItem.clone(),player,true,slot);

        Bukkit.getPluginManager().callEvent(placeEvent);
        // When another listener cancels the event, nothing in the world or inventory changes.
        if (placeEvent.isCancelled()) return;
        if (nbtMeta != null) {
            // The type is set without physics so the container state copied next has a matching
            // block to land on.
            block.setType(placedItem.getType(),false);
            BlockState sourceState = nbtMeta.getBlockState();
            BlockState targetState = block.getState();
            if (sourceState instanceof Container && targetState instanceof Container) {
                // Copies the item's stored container state, contents included, to this location
                // and forces it in without physics.
                targetState = sourceState.copy(block.getLocation());
                targetState.update(true, false);
            }
        }

        // Fresh default data for the material. Doors need both halves written by hand.
        BlockData data = placedItem.getType().createBlockData();
        if (data instanceof Door door) {
            Block topBlock = block.getRelative(BlockFace.UP);
            // A door whose upper block is not air is not placed.
            if (!topBlock.getType().isAir()) return;
            block.setBlockData(door, false);
            Door topDoor = (Door) door.clone();
            topDoor.setHalf(Bisected.Half.TOP);
            topBlock.setBlockData(topDoor, false);
        }
        else block.setBlockData(data,false);

        // The block faces the player: the direction they look at is turned around. Example:
        // looking north gives a block facing south.
        BlockFace face = yawToFace(player.getLocation().getYaw()).getOppositeFace();
        data = block.getBlockData();
        // Only one of facing, axis or rotation is set, depending on which interface the block data
        // implements. Other blocks keep their default.
        switch (data) {
            case Directional directional -> directional.setFacing(face);
            case Orientable orientable -> orientable.setAxis(blockFaceToAxis(face));
            case Rotatable rotatable -> rotatable.setRotation(face);
            default -> {}
        }
        // This last write applies physics, so neighbouring blocks update to the new block.
        block.setBlockData(data,true);

        player.playSound(block.getLocation(), placedItem.getType().createBlockData().getSoundGroup().getPlaceSound(),1, 0.8f);

        // Outside creative the held stack loses one item.
        if (player.getGameMode() != GameMode.CREATIVE) placedItem.setAmount(placedItem.getAmount() - 1);
    }
    /**
     * Rounds yaw to the nearest quarter turn. The & 3 keeps negative yaw in range. Example: 0
     * gives SOUTH, 90 WEST, 180 NORTH, and -90 rounds to -1, which & 3 makes 3, EAST.
     */
    private BlockFace yawToFace(float yaw) { return switch (Math.round(yaw / 90f) & 0x3) { case 0 -> BlockFace.SOUTH; case 1 -> BlockFace.WEST; case 2 -> BlockFace.NORTH; default -> BlockFace.EAST; }; }
    /**
     * North and south faces lie on the Z axis and east and west on X. Any other face gives Y.
     */
    private Axis blockFaceToAxis(BlockFace face) { return switch (face) { case NORTH, SOUTH -> Axis.Z; case EAST, WEST -> Axis.X; default -> Axis.Y; }; }

    //Kick on dismount
    public void preventKickDismount() {
        // Every 5 ticks, gives riders in survival the right to fly while they ride a ghast and
        // takes it back once they stop riding.
        flyCheckTask = new BukkitRunnable() {
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    if (denyIfAnvilOpen(player)) continue;
                    // Ops and players not in survival are left alone.
                    if (player.isOp() || player.getGameMode() != GameMode.SURVIVAL) continue;
                    // Players with essentials.fly or the bypass permission keep their own flight
                    // settings.
                    if (player.hasPermission("essentials.fly") || player.hasPermission("smarthappyghast.bypass.kick.dismount")) continue;
                    boolean ridingHappyGhast = player.getVehicle() instanceof HappyGhast;
                    if (ridingHappyGhast) {
                        // Flight is only granted and recorded when the player did not already have
                        // it, so flight they had before is never taken away by this task.
                        if (!player.getAllowFlight()) {
                            player.setAllowFlight(true);
                            ghastFlight.add(player.getUniqueId());
                        }
                        if (!player.isFlying()) player.setFlying(false);
                    } else {
                        // remove returns true only for players this task granted flight to. Those
                        // lose it once they are no longer riding.
                        if (ghastFlight.remove(player.getUniqueId())) {
                            player.setAllowFlight(false);
                            player.setFlying(false);
                        }
                    }
                }
            }
        };
        flyCheckTask.runTaskTimer(plugin,0L,5L);
    }
    //Disable the task
    public void stopDismountTask() {
        // Cancels the repeating task.
        if (flyCheckTask != null) flyCheckTask.cancel();
        // Flight this task gave is taken back; a restarted task gives it again to riders.
        for (UUID id : ghastFlight) {
            Player player = Bukkit.getPlayer(id);
            if (player != null) player.setAllowFlight(false);
        }
        ghastFlight.clear();
    }

    //Pick up ghast as a spawn egg
    @EventHandler
    public void onInteractEntity(PlayerInteractAtEntityEvent event) {
        // Pickup needs pickup-happy-ghast on and archive-with-comand off. With the defaults,
        // pickup is disabled.
        if (!config.getBoolean("pickup-happy-ghast")) return;
        if (config.getBoolean("archive-with-comand.enable")) return;
        Player player = event.getPlayer();
        if (denyIfAnvilOpen(player)) return;
        Entity entity = event.getRightClicked();
        // A lead in hand is left to the vanilla leash interaction.
        if (player.getInventory().getItemInMainHand().getType() == Material.LEAD) return;
        // The event fires once per hand, and only the main-hand call with the player sneaking is
        // handled.
        if (player.isSneaking() && event.getHand() == EquipmentSlot.HAND) {
            if (entity instanceof HappyGhast ghast) {
                long now = System.currentTimeMillis();
                UUID id = player.getUniqueId();
                final long COOLDOWN = 500;
                // A 500 ms debounce. Example: clicks at 1000 ms and 1300 ms, the second is
                // cancelled and the stamp stays at 1000, so a click at 1600 ms goes through.
                if (cooldowns.containsKey(id) && now - cooldowns.get(id) < COOLDOWN) {
                    event.setCancelled(true);
                    return;
                }
                cooldowns.put(id, now);
                List<Player> owners = getOwners(entity);
                // A ghast with no online owner cannot be picked up. The click is cancelled without
                // a message.
                if (owners.isEmpty()) {
                    event.setCancelled(true);
                    return;
                }
                if (owners.contains(player)) {
                    // With a full inventory the event is not cancelled, so the vanilla interaction
                    // still happens after the message.
                    if (player.getInventory().firstEmpty() == -1) {
                        player.sendMessage(getString("messages.inventory-full"));
                        return;
                    }
                    event.setCancelled(true);
                    NamespacedKey key = new NamespacedKey(plugin, "happyghast");
                    ItemStack egg = new ItemStack(Material.HAPPY_GHAST_SPAWN_EGG, 1);
                    ItemMeta eggMeta = egg.getItemMeta();
                    if (eggMeta != null) {
                        // Only the owners currently online are written to the egg, in their stored
                        // order.
                        String ownersSerialized = owners.stream().map(p -> p.getUniqueId().toString()).collect(Collectors.joining(";"));
                        eggMeta.getPersistentDataContainer().set(key, PersistentDataType.STRING, ownersSerialized);
                        // The custom name becomes the egg's display name, which onUseHappyEgg
                        // later reads back.
                        if (ghast.getCustomName() != null) {
                            eggMeta.setDisplayName(ghast.getCustomName());
                        }
                        ItemStack harness = getHappyGhastHarness(ghast);
                        // The harness material name is stored as the first lore line. The spawn
                        // handler turns it back into a harness with matchMaterial.
                        if (harness != null && harness.getType() != Material.AIR) {
                            List<String> lore = new ArrayList<>();
                            lore.add(harness.getType().toString());
                            eggMeta.setLore(lore);
                        }
                        egg.setItemMeta(eggMeta);
                    }
                    // The ghast is removed before the egg is added. Anything not copied to the egg
                    // is lost.
                    entity.remove();
                    player.getInventory().addItem(egg);
                    player.sendMessage(getString("messages.pickup-ghast"));
                } else {
                    player.sendMessage(getString("messages.not-yours"));
                    event.setCancelled(true);
                }
            }
        }
    }

    //Heal ghast
    @Deprecated
    @EventHandler
    public void onCureHappyGhast(PlayerInteractEntityEvent event) {
        // Sneaking with the configured item heals the ghast. A non-sneaking click with an empty
        // hand reports a missing harness.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        if (player.isSneaking()) {
            if (!(event.getRightClicked() instanceof HappyGhast ghast)) return;
            // An empty hand or the cure option turned off ends the sneaking branch.
            if (itemInHand.getType() == Material.AIR || !config.getBoolean("happy-ghast-cure.enable")) return;
            String matString = config.getString("happy-ghast-cure.item");
            // Read with getInt, so the default 5.0 heals 5 and a value like 2.5 heals 2. A value
            // of 0 or less turns healing off.
            double customHealth = config.getInt("happy-ghast-cure.custom-health");

            Material material = null;
            try {
                // A missing key leaves material null and ends the method. An unknown name falls
                // back to GOLDEN_APPLE with a warning.
                if (matString != null) material = Material.valueOf(matString.toUpperCase());
            } catch (IllegalArgumentException exception) {
                material = Material.GOLDEN_APPLE;
                plugin.getLogger().warning("Unrecognized Happy Ghast Healing Item: '" + matString + "'. Set default item.");
            }
            if (material == null) return;
            if (material != itemInHand.getType() || customHealth <= 0.0) return;
            double actualHealth = ghast.getHealth();
            double maxHealth = ghast.getMaxHealth();
            // At full health nothing is eaten.
            if (actualHealth == maxHealth) return;
            actualHealth += customHealth;
            // Example: 15 of 20 plus 5 gives 20, and 18 plus 5 is capped at 20.
            ghast.setHealth(Math.min(actualHealth, maxHealth));
            itemInHand.setAmount(itemInHand.getAmount() - 1);
            // A stack that reaches zero is cleared from the hand.
            if (itemInHand.getAmount() <= 0) player.getInventory().setItemInMainHand(null);
            if (material == Material.GOLDEN_APPLE) {
                ghast.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 1));
                ghast.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 0));
            }
            if (material == Material.ENCHANTED_GOLDEN_APPLE) {
                // The enchanted apple gives longer regeneration plus fire resistance and
                // resistance for 6000 ticks.
                ghast.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 2400, 1));
                ghast.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 0));
                ghast.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 6000, 0));
                ghast.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, 6000, 0));
            }
        } else {
            if (itemInHand.getType() != Material.AIR) return;
            if (event.getRightClicked() instanceof HappyGhast ghast) {
                ItemStack harness = getHappyGhastHarness(ghast);
                // Only the message is sent. The event is not cancelled.
                if (harness == null || harness.getType() == Material.AIR) player.sendMessage(getString("messages.no-harness"));
            }
        }
    }

    /**
     * Returns the item in the ghast's body slot, read through NBT, or null when the slot is empty
     * or the entity is null. Static so it can be called without an instance.
     */
    public static ItemStack getHappyGhastHarness(Entity entity) {
        if (entity == null) return null;
        NBTEntity nbtEntity = new NBTEntity(entity);
        // Otteniamo i dati grezzi dell'entità tramite il metodo specifico
        NBTCompound equipmentCompound = nbtEntity.getCompound("equipment");
        if (equipmentCompound != null) {
            // Usiamo getItemStack("body") per ottenere l'ItemStack direttamente
            // Questo restituisce null se lo slot è vuoto
            ItemStack bodyItem = equipmentCompound.getItemStack("body");
            if (bodyItem != null && bodyItem.getType() != Material.AIR) {
                return bodyItem;
            }
        }
        return null;
    }

    /**
     * Writes only the item type into the body slot, so any other data on the given stack is not
     * kept. Non-ghasts and empty stacks are ignored.
     */
    public static void setHappyGhastHarness(Entity entity, ItemStack itemStack) {
        if (!(entity instanceof HappyGhast)) return;
        if (itemStack == null || itemStack.getType() == Material.AIR) return;
        try {
            NBTEntity nbtEntity = new NBTEntity(entity);
            // The id is built from the enum name in lower case. Example: WHITE_HARNESS gives
            // minecraft:white_harness with a count of 1.
            NBTContainer newEq = new NBTContainer("{equipment:{body:{id:\"minecraft:" + itemStack.getType().toString().toLowerCase() + "\",Count:1b}}}");
            nbtEntity.mergeCompound(newEq);
        } catch (Exception e) {
            // A failed merge is logged and the ghast is left without the harness.
            plugin.getLogger().warning("HappyGhast Harness Setup Error: " + e.getMessage());
        }
    }

    //Restore a picked-up ghast from its spawn egg
    @EventHandler
    public void onUseSpawnEgg(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof HappyGhast ghast)) return;
        // Only ghasts spawned from an egg are restored, and only while pickup is enabled.
        if (event.getSpawnReason() != CreatureSpawnEvent.SpawnReason.SPAWNER_EGG) return;
        if (!config.getBoolean("pickup-happy-ghast")) return;
        // With parking on, a hatched ghast starts with zero speed.
        if (config.getBoolean("ghast-parking")) setEntitySpeed(ghast,0.0);
        // The nearest player within a 5-block box around the ghast is taken as the egg's user, and
        // their stash is the one looked up.
        Player nearest = ghast.getWorld().getNearbyEntities(ghast.getLocation(), 5, 5, 5,e -> e instanceof Player)
            .stream().map(e -> (Player) e).min(Comparator.comparingDouble(p -> p.getLocation().distanceSquared(ghast.getLocation()))).orElse(null);
        if (nearest == null) return;
        // Ten ticks gives the spawn time to complete before the name, harness and owners are
        // written.
        Bukkit.getScheduler().runTaskLater(plugin, () ->  {
            // Removing the entry means a stash is used at most once.
            String[] data = eggData.remove(nearest.getUniqueId());
            if (data != null && data.length >= 3) {
                String name = data[0], firstLore = data[1], pdc = data[2];
                // The stored name is set as it is, with the formatting it had on the egg.
                if (name != null) ghast.setCustomName(name);
                if (firstLore != null) {
                    Material material = Material.matchMaterial(firstLore);
                    if (material != null) {
                        ItemStack harness = new ItemStack(material);
                        // The harness is applied once now and again 2 ticks later if the body slot
                        // is still empty.
                        setHappyGhastHarness(ghast,harness);
                        Bukkit.getScheduler().runTaskLater(plugin, () -> {
                            ItemStack currentHarness = getHappyGhastHarness(ghast);
                            if (currentHarness == null || currentHarness.getType() == Material.AIR) setHappyGhastHarness(ghast,harness);
                        }, 2L);
                    }
                }
                if (pdc != null) {
                    NamespacedKey key = new NamespacedKey(plugin, "happyghast");
                    // Writing the stored owner string back makes the ghast locked to the same
                    // owners again.
                    ghast.getPersistentDataContainer().set(key, PersistentDataType.STRING, pdc);
                }
                // Read with getDouble here, whereas spawn handling uses getInt. With the default
                // 20.0 health is not changed.
                double maxHealth = config.getDouble("happy-ghast-health");
                if(maxHealth != 20.0){
                    AttributeInstance health = ghast.getAttribute(Attribute.MAX_HEALTH);
                    if (health != null)  {
                        health.setBaseValue(maxHealth);
                        ghast.setHealth(maxHealth);
                    }
                }
                // Every restored ghast starts with zero speed, whatever the parking option says.
                setEntitySpeed(ghast, 0.0);
            }
        }, 10L);
    }
    /**
     * Saves the clicked egg's name, first lore line and owner string for the spawn handler to use.
     */
    @EventHandler
    public void onUseHappyEgg(PlayerInteractEvent event) {
        // Both right-click actions are accepted, since an egg can be used on a block or into the
        // air.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.RIGHT_CLICK_AIR) return;
        // The off-hand call is ignored so the stash is written only once per click.
        if (event.getHand() != EquipmentSlot.HAND) return;
        Player player = event.getPlayer();
        if (denyIfAnvilOpen(player)) return;
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() != Material.HAPPY_GHAST_SPAWN_EGG) return;
        // Eggs without metadata are left to vanilla spawning.
        if (!item.hasItemMeta()) return;
        ItemMeta meta = item.getItemMeta();
        String name = meta.hasDisplayName() ? meta.getDisplayName() : null;
        String lore = meta.hasLore() && !Objects.requireNonNull(meta.getLore()).isEmpty() ? meta.getLore().getFirst() : null;
        NamespacedKey key = new NamespacedKey(plugin, "happyghast");
        String pdcString = null;
        if (meta.getPersistentDataContainer().has(key, PersistentDataType.STRING)) pdcString = meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
        // The array order must stay {name, lore, owners} because onUseSpawnEgg reads it by index.
        String[] stash = {name, lore, pdcString};
        eggData.put(player.getUniqueId(), stash);
        // The stash expires after 40 ticks (2 s). The spawn handler reads it 10 ticks after the
        // spawn, so the egg has to hatch within about 1.5 s of this click. A later click's stash stays.
        Bukkit.getScheduler().runTaskLater(plugin,() -> eggData.remove(player.getUniqueId(), stash),40L);
    }

    //Comand Archive Ghast
    public void archiviaGhast(Player player) {
        // Only the first online owner, or anyone for an unowned and unlocked ghast, can archive
        // it. Admins get no override.
        Entity target = getTargetEntity(player);
        if (target == null) return;
        if (target instanceof HappyGhast ghast) {
            List<Player> owners = getOwners(target);
            if (!owners.isEmpty()) {
                Player owner = owners.getFirst();
                if (owner != player) {
                    player.sendMessage(getString("messages.not-yours"));
                    return;
                }
            } else if (isLocked(ghast)) {
                player.sendMessage(getString("messages.not-yours"));
                return;
            }
            // Example: with max-archive 3 and 3 ghasts already stored, the player is refused.
            int maxArchive = config.getInt("archive-with-comand.max-archive");
            // The count arrives asynchronously. The save is moved back to the main thread with
            // runTask, and the refusal message is sent from the callback.
            database.countStoredGhasts(player).thenAccept(actual -> {
                if (actual < maxArchive) {
                    Bukkit.getScheduler().runTask(plugin, () -> {
                        database.saveHappyGhast(player, ghast);
                        player.sendMessage(getString("messages.archived-ghast"));
                    });
                } else player.sendMessage(getString("messages.max-archives").replace("%max-archive%", String.valueOf(maxArchive)));
            });
        }
    }

    //Check configuration points
    public void checkConfig() {
        // Default values, written into config.yml only where a key is missing.
        mapConfig.put("speed-value.default", 0.05);
        // Only written when the user profile is missing, so deleting it through the menu lets this
        // check add it back.
        mapConfig.put("speed-value.riding.user", 0.05);
        // A command template with %player% and %permission% placeholders.
        mapConfig.put("shop.permission-set", "lp user %player% permission set %permission% true");
        mapConfig.put("shop.happy-ghast.enable", true);
        mapConfig.put("shop.happy-ghast.cost", 1500);
        mapConfig.put("shop.speed-boost.enable", true);
        mapConfig.put("shop.speed-boost.profile-cost.user", 100);
        mapConfig.put("shop.effects.enable",true);
        mapConfig.put("happy-ghast-health", 20.0);
        mapConfig.put("happy-ghast-cure.enable", false);
        mapConfig.put("happy-ghast-cure.item", "GOLDEN_APPLE");
        mapConfig.put("happy-ghast-cure.custom-health", 5.0);
        // With these defaults, pickup is off and archiving by command is on. onInteractEntity
        // needs the opposite of both to allow pickup.
        mapConfig.put("pickup-happy-ghast", false);
        mapConfig.put("archive-with-comand.enable", true);
        mapConfig.put("archive-with-comand.max-archive", 3);
        mapConfig.put("auto-lock-on-mount", false);
        mapConfig.put("ghast-parking", true);
        mapConfig.put("safe-dismount", true);
        mapConfig.put("silence-on-mount", false);
        mapConfig.put("silence-harness-set", false);
        mapConfig.put("silence-happy-ghast.enable", false);
        // Matched case-insensitively against the name tag's display name in onNameTagUse.
        mapConfig.put("silence-happy-ghast.silence", List.of("silence me", "silence_me", "silent"));
        mapConfig.put("silence-happy-ghast.remove-silence", List.of("let me talk", "let_me_talk"));
        // Distance in blocks for every ray-traced ghast command.
        mapConfig.put("maximum-locking-distance", 15);
        mapConfig.put("attract-with-item.enable", true);
        mapConfig.put("attract-with-item.item", "SNOWBALL");
        // Stored as a double but read with getInt by the attraction task, so 50.0 gives 50.
        mapConfig.put("attract-with-item.max-distance", 50.0);
        mapConfig.put("messages.ghast-parking", "&aThe Ghast has been parked, it will wait for your return.");
        mapConfig.put("messages.ghast-lock", "&aYou have successfully locked the Ghast!");
        mapConfig.put("messages.lock-error", "&cThis Ghast cannot be locked!");
        mapConfig.put("messages.already-lock", "&eThis Ghast already belongs to you!");
        mapConfig.put("messages.belongs-to", "&cThis Ghast belongs to %player%");
        mapConfig.put("messages.not-looking", "&cYou are not looking at any Ghast!");
        mapConfig.put("messages.ghast-unlock-admin", "&aThe Ghast has been unlocked with Admin permissions!");
        mapConfig.put("messages.ghast-unlock", "&aThe Ghast has been unlocked!");
        mapConfig.put("messages.unlock-error", "&cThis Ghast cannot be unlocked!");
        mapConfig.put("messages.not-yours", "&cThis Ghast does not belong to you!");
        mapConfig.put("messages.no-lock", "&cThis Ghast is not locked!");
        mapConfig.put("messages.add-player", "&aThe player has been assigned to the Ghast!");
        mapConfig.put("messages.already-add", "&eThe player is already assigned to this Ghast!");
        // Already uses '§', which getString leaves as it is.
        mapConfig.put("messages.remove-player", "§aThe player %player% has been removed from the Ghast!");
        mapConfig.put("messages.no-remove", "&eThe player is not assigned to this Ghast!");
        mapConfig.put("messages.no-owner", "§eThis Ghast does not belong to anyone.");
        mapConfig.put("messages.player-not-found", "&cPlayer not found!");
        mapConfig.put("messages.no-permission", "&cYou do not have permission to use this command!");
        mapConfig.put("messages.pickup-ghast", "&aYou've collected a Happy Ghast!");
        mapConfig.put("messages.inventory-full", "&cYour inventory is full!");
        mapConfig.put("messages.silence-set", "&aYou silenced the happy ghast!");
        mapConfig.put("messages.silence-remove", "&aNow the happy ghast is back to talking!");
        mapConfig.put("messages.new-profile", "&aWrite in the chat the name you want to give to the new profile, type '&ccancel&a' to cancel the creation.");
        mapConfig.put("messages.cancel-creation", "&cCreation cancelled!");
        mapConfig.put("messages.profile-created","&aCreated '&e%profile%&a' profile!");
        mapConfig.put("messages.already-existing","&cThis profile already exists! You can't create another profile with the same name.");
        mapConfig.put("messages.no-default-creation", "&cYou cannot create additional default profiles!");
        mapConfig.put("messages.profile-deleted","&aThe '%profile%' profile has been deleted!");
        mapConfig.put("messages.no-item-in-hand","&cYou have no item in your main hand");
        mapConfig.put("messages.no-ghast-archived","&cYou have no archived ghasts!");
        mapConfig.put("messages.obstructed-space","&eThe place is blocked!");
        mapConfig.put("messages.ghast-is-back","&eYour Happy Ghast is back!");
        mapConfig.put("messages.archived-ghast","&aHappyGhast archived successfully!");
        mapConfig.put("messages.max-archives","§cYou have reached the maximum limit of %max-archive% HappyGhasts!");
        mapConfig.put("messages.shop-profile-locked","&cTo unlock this boost you must purchase the previous one");
        mapConfig.put("messages.shop-successfully-purchased","&aYou purchased the boost %profile% for $%money%");
        mapConfig.put("messages.shop-no-money","&cYou don't have enough money to buy it!");
        mapConfig.put("messages.shop-already-bought","&eYou already have the boost %profile%");
        mapConfig.put("messages.no-harness","&cYou must equip a harness to ride it.");
        mapConfig.put("messages.purchased-ghast","&aYou purchased a Happy Ghast for &e$%cost%");
        mapConfig.put("messages.no-effect-purchased","&cYou haven't purchased any effects yet");
        mapConfig.put("messages.purchase-effect-confirm","You bought the %effect% effect for %cost%");
        mapConfig.put("help.header", "&e&m      &6 SmartHappyGhast Commands &e&m      ");
        mapConfig.put("help.line1", "&7/ghast info - View Ghast information");
        mapConfig.put("help.line2", "&7/ghast lock - Lock a ghast");
        mapConfig.put("help.line3","&7/ghast lock [add/remove] [player] - Add or remove a player");
        mapConfig.put("help.line4","&7/ghast unlock - Unlock a ghast");
        mapConfig.put("help.line4a","&7/ghast archive - Archive the ghast you are looking at");
        mapConfig.put("help.line4b","&7/ghast list - View and respawn your archived ghasts");
        mapConfig.put("help.line5","&7/ghast name set [name] - Customize the ghast's name");
        mapConfig.put("help.line6","&7/ghast name remove - Remove ghast's name");
        mapConfig.put("help.line7","&7/ghast passengers - View and manage ghast passengers");
        mapConfig.put("help.line8","&7/ghast settings - Open settings GUI");
        mapConfig.put("help.line9","&7/ghast reload - Reload the config");
        mapConfig.put("help.footer", "&e&m                                                 ");
        mapConfig.put("chat-info.show-nearby-players", true);
        // Half-size of the cube around the viewer that commandInfo searches for nearby players.
        mapConfig.put("chat-info.player-distance", 10);
        mapConfig.put("chat-info.divider","&7&m                                         ");
        mapConfig.put("chat-info.spacer","&f");
        mapConfig.put("chat-info.associated","&l  &a   Associated players:");
        mapConfig.put("chat-info.owner","&l  &6   ★ &f");
        mapConfig.put("chat-info.player"," &f★ &f");
        mapConfig.put("chat-info.remove", " &4[✕]&f");
        mapConfig.put("chat-info.press-to-remove","&cPress to remove ");
        mapConfig.put("chat-info.not-associated","&l  &e   Players nearby:");
        mapConfig.put("chat-info.neighbors", " &7★ &f");
        mapConfig.put("chat-info.add", " &a[+]&f");
        mapConfig.put("chat-info.press-to-add","&aPress to add ");
        mapConfig.put("passengers-gui.safety-ejects", true);
        mapConfig.put("passengers-gui.title", "   &2&l   Ghast Passengers");
        mapConfig.put("passengers-gui.player", "&b %player%");
        mapConfig.put("passengers-gui.ejects", "&cEjects %player%");
        mapConfig.put("settings-gui.fill-material", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.title", "  &1&l  HappyGhast settings");
        mapConfig.put("settings-gui.modify.increases", "&aIncreases");
        mapConfig.put("settings-gui.modify.plus", "&7 + %n%");
        mapConfig.put("settings-gui.modify.plus-icon", "LIME_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.modify.decreases", "&cDecreases");
        mapConfig.put("settings-gui.modify.minus", "&7 - %n%");
        mapConfig.put("settings-gui.modify.minus-icon", "RED_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.speed-profiles.icon", "WIND_CHARGE");
        mapConfig.put("settings-gui.speed-profiles.text", "&bSpeed profiles");
        mapConfig.put("settings-gui.speed-profiles.profile-index", " &7 - %profile%");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.fill", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.title", "   &1&l     Speed profiles");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.profile-speed", "&bSpeed: %profile%");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.edit","&7Press to edit");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.desc","&5When the ghast is not ridden");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.desc-on-mount","&5When the ghast is ridden");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.edit-title", "  &1&l    Edit Speed profile");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.add", "&aAdd profile");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.add-icon", "LIME_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.info", "&eInfo");
        // Describes the per-profile permission that checkSpeed checks.
        mapConfig.put("settings-gui.speed-profiles.speed-settings.info-description", List.of("&7 Use: smarthappyghast.riding.[profile]", "&7 to set the speed for each player"));
        mapConfig.put("settings-gui.speed-profiles.speed-settings.info-icon", "YELLOW_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.delete","&cDelete this profile");
        mapConfig.put("settings-gui.speed-profiles.speed-settings.delete-icon", "BARRIER");
        mapConfig.put("settings-gui.speed-profiles.delete.title", "  &4&lAre you sure to delete?");
        mapConfig.put("settings-gui.speed-profiles.delete.fill", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.speed-profiles.delete.yes-text", "&aYES");
        mapConfig.put("settings-gui.speed-profiles.delete.yes-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.speed-profiles.delete.no-text", "&cNO");
        mapConfig.put("settings-gui.speed-profiles.delete.no-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-parking.enable-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-parking.disable-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-parking.true", "&a True");
        mapConfig.put("settings-gui.ghast-parking.false", "&c False");
        mapConfig.put("settings-gui.ghast-parking.text", "&bGhast parking");
        mapConfig.put("settings-gui.max-locking-distance.fill", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.max-locking-distance.icon", "SPYGLASS");
        mapConfig.put("settings-gui.max-locking-distance.locking-distance", "&bMax locking distance");
        mapConfig.put("settings-gui.max-locking-distance.title", "  &1&l  Set locking distance");
        mapConfig.put("settings-gui.max-locking-distance.text", "&bDistance (blocks)");
        mapConfig.put("settings-gui.max-locking-distance.set-distance.icon", "SPYGLASS");
        mapConfig.put("settings-gui.attract-ghast-item.enable-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.attract-ghast-item.disable-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.attract-ghast-item.fill", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.attract-ghast-item.true", "&a True");
        mapConfig.put("settings-gui.attract-ghast-item.false", "&c False");
        mapConfig.put("settings-gui.attract-ghast-item.title", "  &1&l Attract ghast with item");
        mapConfig.put("settings-gui.attract-ghast-item.title-set", "  &1&l  Set attract distance");
        mapConfig.put("settings-gui.attract-ghast-item.description", "&bAttract ghast with item");
        mapConfig.put("settings-gui.attract-ghast-item.distance", "&bDistance attract");
        mapConfig.put("settings-gui.attract-ghast-item.set-distance-icon", "SPYGLASS");
        mapConfig.put("settings-gui.attract-ghast-item.select-item.type", "&bItem type");
        mapConfig.put("settings-gui.attract-ghast-item.select-item.description", List.of("&7Press to select", "&7item in main hand"));
        mapConfig.put("settings-gui.autolock-mount.enable-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.autolock-mount.disable-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.autolock-mount.true", "&a True");
        mapConfig.put("settings-gui.autolock-mount.false", "&c False");
        mapConfig.put("settings-gui.autolock-mount.text", "&bAuto lock on Mount");
        mapConfig.put("settings-gui.ghast-sound.icon", "NOTE_BLOCK");
        mapConfig.put("settings-gui.ghast-sound.text", "&bManage the sound of the ghast");
        mapConfig.put("settings-gui.ghast-sound.title", "      &1&lEdit sound settings");
        mapConfig.put("settings-gui.ghast-sound.fill", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("settings-gui.ghast-sound.on-mount.text", "&bSilence on mount");
        mapConfig.put("settings-gui.ghast-sound.on-mount.enable-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-sound.on-mount.disable-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-sound.on-mount.true", "&a True");
        mapConfig.put("settings-gui.ghast-sound.on-mount.false", "&c False");
        mapConfig.put("settings-gui.ghast-sound.harness-set.text", "&bSilence on set harness");
        mapConfig.put("settings-gui.ghast-sound.harness-set.enable-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-sound.harness-set.disable-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-sound.harness-set.true", "&a True");
        mapConfig.put("settings-gui.ghast-sound.harness-set.false", "&c False");
        mapConfig.put("settings-gui.ghast-sound.use-nametag.text", "&bSilence on use nametag");
        mapConfig.put("settings-gui.ghast-sound.use-nametag.enable-icon", "LIME_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-sound.use-nametag.disable-icon", "RED_CONCRETE_POWDER");
        mapConfig.put("settings-gui.ghast-sound.use-nametag.true", "&a True");
        mapConfig.put("settings-gui.ghast-sound.use-nametag.false", "&c False");
        mapConfig.put("settings-gui.exit","&cExit");
        mapConfig.put("settings-gui.exit-icon", "RED_STAINED_GLASS_PANE");
        mapConfig.put("list-gui.fill-material", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("list-gui.title", "  &1&l   Your HappyGhasts");
        mapConfig.put("list-gui.ghast-name", "&e%name%");
        mapConfig.put("list-gui.lore-format", List.of("", "&7 %uuid%", "", "&eClick to spawn"));
        mapConfig.put("list-gui.exit-text", "&cExit");
        mapConfig.put("list-gui.exit-icon", "RED_STAINED_GLASS_PANE");
        mapConfig.put("effect-gui.title", "&2&lSelect your effect");
        mapConfig.put("effect-gui.fill", "BLACK_STAINED_GLASS_PANE");
        mapConfig.put("effect-gui.exit", "&c&lExit");
        mapConfig.put("effect-gui.exit-icon", "RED_STAINED_GLASS_PANE");
        mapConfig.put("effect-gui.active-effect-use-glow", true);
        mapConfig.put("effect-gui.disable-effect.text","&cDisable");
        mapConfig.put("effect-gui.disable-effect.lore", List.of("&ceffect"));
        mapConfig.put("effect-gui.effect-active.text", "&f%effect%");
        mapConfig.put("effect-gui.effect-active.lore", List.of("&aActive"));
        mapConfig.put("effect-gui.effect-inactive.text", "&f%effect%");
        mapConfig.put("effect-gui.effect-inactive.lore", List.of("&eClick to activate"));
        mapConfig.put("effect-gui.previous-btn.text", "&fPrevious");
        mapConfig.put("effect-gui.previous-btn.icon", "PAPER");
        mapConfig.put("effect-gui.next-btn.text", "&fNext");
        mapConfig.put("effect-gui.next-btn.icon", "PAPER");
        mapConfig.put("shop-menu.title", "&2&lShop");
        mapConfig.put("shop-menu.fill","BLACK_STAINED_GLASS_PANE");
        mapConfig.put("shop-menu.exit","&c&lExit");
        mapConfig.put("shop-menu.exit-icon","RED_STAINED_GLASS_PANE");
        mapConfig.put("shop-menu.ghast.icon","HAPPY_GHAST_SPAWN_EGG");
        mapConfig.put("shop-menu.ghast.text","Buy a Happy Ghast");
        mapConfig.put("shop-menu.ghast.lore", List.of("","&7Click to select"));
        mapConfig.put("shop-menu.boost.icon","WIND_CHARGE");
        mapConfig.put("shop-menu.boost.text","Buy a boost");
        mapConfig.put("shop-menu.boost.lore", List.of("","&7Click to select"));
        mapConfig.put("shop-menu.effect.icon","REDSTONE");
        mapConfig.put("shop-menu.effect.text","Buy an effect");
        mapConfig.put("shop-menu.effect.lore", List.of("","&7Click to select"));
        mapConfig.put("shop-ghast.title","&2&lBuy a Happy Ghast");
        mapConfig.put("shop-ghast.fill","BLACK_STAINED_GLASS_PANE");
        mapConfig.put("shop-ghast.exit","&c&lExit");
        mapConfig.put("shop-ghast.exit-icon","RED_STAINED_GLASS_PANE");
        mapConfig.put("shop-ghast.ghast.text","&fBuy for %cost%$");
        mapConfig.put("shop-ghast.ghast.lore",List.of("&eAre you sure?","&a[GREEN] &7to buy","&c[RED] &7to cancel"));
        mapConfig.put("shop-ghast.ghast.icon","HAPPY_GHAST_SPAWN_EGG");
        mapConfig.put("shop-ghast.cancel.text","&cCancel");
        mapConfig.put("shop-ghast.cancel.lore",List.of("&7Cancel purchase"));
        mapConfig.put("shop-ghast.cancel.icon","RED_WOOL");
        mapConfig.put("shop-ghast.accept.text","&aAccept");
        mapConfig.put("shop-ghast.accept.lore",List.of("&7Accept purchase"));
        mapConfig.put("shop-ghast.accept.icon","LIME_WOOL");
        mapConfig.put("shop-boost.title","&2&lBuy a speed boost");
        mapConfig.put("shop-boost.fill","BLACK_STAINED_GLASS_PANE");
        mapConfig.put("shop-boost.exit","&c&lExit");
        mapConfig.put("shop-boost.exit-icon","RED_STAINED_GLASS_PANE");
        mapConfig.put("shop-boost.previous-btn.text", "&fPrevious");
        mapConfig.put("shop-boost.previous-btn.icon", "PAPER");
        mapConfig.put("shop-boost.next-btn.text", "&fNext");
        mapConfig.put("shop-boost.next-btn.icon", "PAPER");
        mapConfig.put("shop-boost.already-bought.name","&fBoost: %profile%");
        mapConfig.put("shop-boost.already-bought.lore", List.of("&eAlready in possession"));
        mapConfig.put("shop-boost.already-bought.icon","GREEN_WOOL");
        mapConfig.put("shop-boost.unlocked.name","&fBoost: %profile%");
        mapConfig.put("shop-boost.unlocked.lore",List.of("&eYou can buy for","&a$%money%","","&7[Click to buy]"));
        mapConfig.put("shop-boost.unlocked.icon","YELLOW_WOOL");
        mapConfig.put("shop-boost.locked.name","&fBoost: %profile%");
        mapConfig.put("shop-boost.locked.lore",List.of("&4[LOCK]","&eTo unlock, purchase","&ethe previous boost."));
        mapConfig.put("shop-boost.locked.icon","RED_WOOL");
        mapConfig.put("shop-effect.title","&2&lBuy an effect");
        mapConfig.put("shop-effect.fill","BLACK_STAINED_GLASS_PANE");
        mapConfig.put("shop-effect.exit","&c&lExit");
        mapConfig.put("shop-effect.exit-icon","RED_STAINED_GLASS_PANE");
        mapConfig.put("shop-effect.already-purchased.text","&f%effect%");
        mapConfig.put("shop-effect.already-purchased.lore",List.of("&eYou already have","&ethis effect"));
        mapConfig.put("shop-effect.not-purchased.text","&f%effect%");
        mapConfig.put("shop-effect.not-purchased.lore",List.of("&eCost %cost%$"));
        mapConfig.put("shop-effect.previous-btn.text", "&fPrevious");
        mapConfig.put("shop-effect.previous-btn.icon", "PAPER");
        mapConfig.put("shop-effect.next-btn.text", "&fNext");
        mapConfig.put("shop-effect.next-btn.icon", "PAPER");
        boolean modify = false;
        // Only missing keys are added. Existing values, even of another type, are kept, and each
        // addition is logged.
        for (Map.Entry<String, Object> entry : mapConfig.entrySet()) {
            if (!config.contains(entry.getKey())) {
                config.set(entry.getKey(),entry.getValue());
                plugin.getLogger().info("Added missing entry '" + entry.getKey() + "' to config.yml file");
                modify = true;
            }
        }
        // Saves only when something was added. The in-memory config already holds the new keys, so
        // no reload is needed.
        if (modify) {
            try { config.save(fileConfig); } catch (IOException e) { e.fillInStackTrace(); }
        }
    }

    //Disable all commands when anvil is open
    private boolean denyIfAnvilOpen(Player player) { return player.getOpenInventory().getTopInventory() instanceof AnvilInventory; } 
}
