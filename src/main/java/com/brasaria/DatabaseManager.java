/*
 * Stores happy ghasts in a local SQLite file so they can be removed from the world and spawned
 * again later. Saving captures the ghast's owner, name, harness material and owner string, writes
 * them on an async task and removes the entity. Reads and deletes also run on async tasks and
 * report results through CompletableFutures. respawnGhast chains getGhastData to a main-thread
 * task that checks for free space, spawns the ghast, restores its data and deletes the row.
 * importEvents has to be called before string or respawnGhast, because both read the config
 * through Events.
 */
package com.brasaria;

import com.brasaria.nbtapi.NBTCompound;
import com.brasaria.nbtapi.NBTContainer;
import com.brasaria.nbtapi.NBTEntity;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * A single shared JDBC Connection serves the async tasks, so connect must have succeeded before
 * any save, count, list or delete call.
 */
public class DatabaseManager {

    /**
     * Static because the static setHappyGhastHarness uses it for logging. The constructor assigns
     * it.
     */
    private static SmartHappyGhast plugin;
    /**
     * Lombok generates getConnection() for this field. It stays null if connect failed.
     */
    @Getter
    private Connection connection;
    /**
     * Stays null until importEvents runs. string() and respawnGhast read the config through it.
     */
    private Events events;
    /**
     * Stored ghasts already respawned. Their rows are deleted asynchronously, so a second request
     * that read the row before then must not spawn a copy.
     */
    private final Set<UUID> respawned = new HashSet<>();

    public DatabaseManager(SmartHappyGhast plugin) {
        DatabaseManager.plugin = plugin;
    }

    public void importEvents(Events events) {
        this.events = events;
    }

    /**
     * The data folder is created first because SQLite creates database.db but not its parent
     * directories.
     */
    public void connect() {
        try {
            if (!plugin.getDataFolder().exists()) plugin.getDataFolder().mkdirs();
            File dbFile = new File(plugin.getDataFolder(), "database.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
            createTable();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Unable to connect to SQLite database!", e);
        }
    }

    private void createTable() {
        // entity_uuid is the primary key, so one ghast has at most one row. The index on
        // player_uuid serves the per-player count and list queries.
        String tableSql = "CREATE TABLE IF NOT EXISTS happy_ghasts (entity_uuid TEXT PRIMARY KEY, player_uuid TEXT, name TEXT, harness_color TEXT, pdc BLOB);";
        String indexSql = "CREATE INDEX IF NOT EXISTS idx_player_uuid ON happy_ghasts (player_uuid);";

        try (Statement stmt = connection.createStatement()) {
            stmt.execute(tableSql);
            stmt.execute(indexSql);
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error creating tables!", e);
        }
    }

    /**
     * Does nothing if connect never opened a connection or it is already closed.
     */
    public void close() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Database closing error!", e);
        }
    }

    /**
     * Entity reads happen on the calling thread before the async task is scheduled, because
     * ghast.remove() runs straight after scheduling and the task only touches the captured values.
     */
    public void saveHappyGhast(Player player, HappyGhast ghast) {
        final UUID pId = player.getUniqueId();
        final UUID gId = ghast.getUniqueId();
        String name = ghast.getCustomName();
        // The harness is stored as the Material enum name, or "AIR" when none is equipped.
        // respawnGhast treats "AIR" as "no harness".
        final String harness = getHappyGhastHarness(ghast) != null ? getHappyGhastHarness(ghast).getType().name() : "AIR";

        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
        // The owner string from persistent data goes into the pdc column as text and is written
        // back under the same key on respawn.
        String ownersString = ghast.getPersistentDataContainer().get(ownerKey, PersistentDataType.STRING);

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            // INSERT OR REPLACE overwrites an existing row for the same ghast UUID instead of
            // failing.
            String sql = "INSERT OR REPLACE INTO happy_ghasts (entity_uuid, player_uuid, name, harness_color, pdc) VALUES (?, ?, ?, ?, ?)";
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, gId.toString());
                ps.setString(2, pId.toString());
                ps.setString(3, name);
                ps.setString(4, harness);
                ps.setString(5, ownersString);
                ps.executeUpdate();
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "HappyGhast Save Error" + gId, e);
            }
        });

        ghast.remove();
    }

    /**
     * Reads the ghast's body equipment slot from entity NBT. A missing compound, a missing item or
     * AIR all return null.
     */
    public static ItemStack getHappyGhastHarness(Entity entity) {
        if (entity == null) {
            return null;
        }

        NBTEntity nbtEntity = new NBTEntity(entity);

        NBTCompound equipmentCompound = nbtEntity.getCompound("equipment");

        if (equipmentCompound != null) {
            ItemStack bodyItem = equipmentCompound.getItemStack("body");

            if (bodyItem != null && bodyItem.getType() != Material.AIR) {
                return bodyItem;
            }
        }
        return null;
    }

    /**
     * The future always completes. A query error logs and yields 0, so callers cannot tell a
     * failure from an empty archive.
     */
    public CompletableFuture<Integer> countStoredGhasts(Player player) {
        CompletableFuture<Integer> future = new CompletableFuture<>();
        UUID pId = player.getUniqueId();

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            String sql = "SELECT COUNT(*) FROM happy_ghasts WHERE player_uuid = ?";
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, pId.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    future.complete(rs.next() ? rs.getInt(1) : 0);
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Counting error for " + player.getName(), e);
                future.complete(0);
            }
        });
        return future;
    }

    /**
     * Runs the delete off the main thread. Callers get no signal of when it finishes or whether it
     * worked.
     */
    public void deleteHappyGhast(UUID entityUUID) {
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> deleteInternal(entityUUID));
    }

    private void deleteInternal(UUID entityUUID) {
        String sql = "DELETE FROM happy_ghasts WHERE entity_uuid = ?";
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.setString(1, entityUUID.toString());
            ps.executeUpdate();
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Error deleting HappyGhast" + entityUUID, e);
        }
    }

    /**
     * Completes with null both when no row exists and when the query fails.
     */
    public CompletableFuture<SavedGhastData> getGhastData(UUID entityUUID) {
        CompletableFuture<SavedGhastData> future = new CompletableFuture<>();

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            String sql = "SELECT name, harness_color, pdc FROM happy_ghasts WHERE entity_uuid = ?";
            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, entityUUID.toString());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        future.complete(new SavedGhastData(
                                rs.getString("name"),
                                rs.getString("harness_color"),
                                rs.getString("pdc")
                        ));
                    } else {
                        future.complete(null);
                    }
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "HappyGhast data query error" + entityUUID, e);
                future.complete(null);
            }
        });

        return future;
    }

    /**
     * Nothing is sent to the player when no row is found. The spawn itself runs on the main thread
     * through runTask, because the future completes on an async thread.
     */
    public void respawnGhast(Player player, UUID entityUUID) {
        getGhastData(entityUUID).thenAccept(data -> {
            if (data == null) return;

            Bukkit.getScheduler().runTask(plugin, () -> {
                // Checked on the main thread just before spawning, so two overlapping requests for
                // the same UUID spawn at most once.
                if (respawned.contains(entityUUID)) return;
                String name = data.name;
                String harnessColor = data.harnessColor;
                String pdc = data.pdc;

                // The obstacle check is centred two blocks above the player's feet. The add(0, -1,
                // 0) below changes that same Location, so the ghast spawns one block above the
                // feet.
                Location spawnLocation = player.getLocation().clone().add(0, 2, 0);

                boolean ostruito = false;

                // The radius 2 check scans a 5 by 5 by 5 cube of 125 blocks. Any solid block in it
                // cancels the spawn and keeps the row.
                if (!hasObstacles(spawnLocation, 2)) {
                    HappyGhast ghast = spawnLocation.getWorld().spawn(spawnLocation.add(0, -1, 0), HappyGhast.class);

                    // With ghast-parking enabled, a ghast that has a name or a harness has its
                    // flying speed set to zero when it spawns.
                    if (events.getConfig().getBoolean("ghast-parking") && ((name != null && !name.equalsIgnoreCase("")) || (harnessColor != null && !harnessColor.equalsIgnoreCase("AIR")))) {
                        setEntitySpeed(ghast);
                    }

                    if (name != null && !name.equalsIgnoreCase("")) {
                        ghast.setCustomName(name);
                    }

                    // An empty owner string is not written, so the new ghast has no happyghast
                    // entry in that case.
                    if (pdc != null && !pdc.equalsIgnoreCase("")) {
                        NamespacedKey ownerKey = new NamespacedKey(plugin, "happyghast");
                        PersistentDataContainer container = ghast.getPersistentDataContainer();
                        container.set(ownerKey, PersistentDataType.STRING, pdc);
                    }

                    if (harnessColor != null && !harnessColor.equalsIgnoreCase("AIR")) {
                        // The material name saved by saveHappyGhast is mapped back here. An
                        // unknown name is logged and the ghast spawns without a harness.
                        Material mat = Material.getMaterial(harnessColor);
                        if (mat != null) {
                            ItemStack harness = new ItemStack(mat);
                            setHappyGhastHarness(ghast, harness);
                        } else {
                            plugin.getLogger().warning("Harness material not recognized: " + harnessColor);
                        }
                    }
                } else {
                    player.sendMessage(string("messages.obstructed-space"));
                    ostruito = true;
                }


                // Remove the stored record once the ghast has been respawned
                if (!ostruito) {
                    // The UUID is marked before the async delete is scheduled, so a request that
                    // still finds the row cannot spawn a second copy.
                    respawned.add(entityUUID);
                    deleteHappyGhast(entityUUID);
                    player.sendMessage(string("messages.ghast-is-back"));
                }
            });
        });
    }

    /**
     * Sets the base value of the FLYING_SPEED attribute to 0 when the entity has that attribute.
     * Any exception is caught here.
     */
    private void setEntitySpeed(LivingEntity livingEntity) {
        try {
            var movementSpeed = livingEntity.getAttribute(Attribute.FLYING_SPEED);

            if (movementSpeed != null) {
                movementSpeed.setBaseValue(0);

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Only a HappyGhast with a non-AIR item is changed. Other inputs return with no effect.
     */
    public static void setHappyGhastHarness(Entity entity, ItemStack itemStack) {
        if (!(entity instanceof HappyGhast))
            return;


        if (itemStack == null || itemStack.getType() == Material.AIR)
            return;


        try {
            NBTEntity nbtEntity = new NBTEntity(entity);
            // The body slot gets one item whose id comes from the lower-cased material name, so
            // WHITE_HARNESS becomes minecraft:white_harness. Merging keeps the entity's other NBT.
            NBTContainer newEq = new NBTContainer(
                    "{equipment:{body:{id:\"minecraft:" + itemStack.getType().toString().toLowerCase() + "\",Count:1b}}}");
            nbtEntity.mergeCompound(newEq);
        } catch (Exception e) {
            plugin.getLogger().warning("HappyGhast Harness Setup Error: " + e.getMessage());
        }
    }

    /**
     * Each offset from -radius to +radius on all three axes is tested, and the scan returns at the
     * first solid block. A radius of 0 tests only the centre block.
     */
    public boolean hasObstacles(Location center, int radius) {

        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {

                    Block block = center.clone().add(x, y, z).getBlock();

                    if (block.getType().isSolid()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Each row becomes one "uuid;name;harness" string. A query error logs and completes with an
     * empty list.
     */
    public CompletableFuture<List<String>> getStoredGhastsStrings(Player player) {
        CompletableFuture<List<String>> future = new CompletableFuture<>();
        UUID pId = player.getUniqueId();

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            List<String> formattedList = new ArrayList<>();
            String sql = "SELECT entity_uuid, name, harness_color FROM happy_ghasts WHERE player_uuid = ?";

            try (PreparedStatement ps = connection.prepareStatement(sql)) {
                ps.setString(1, pId.toString());

                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {

                        String uuid = rs.getString("entity_uuid");
                        String name = rs.getString("name");
                        String color = rs.getString("harness_color");

                        // A null name shows as HappyGhast and a null harness as None, so the three
                        // fields are always present.
                        String n = (name != null) ? name : "HappyGhast";
                        String c = (color != null) ? color : "None";

                        formattedList.add(uuid + ";" + n + ";" + c);
                    }
                    future.complete(formattedList);
                }
            } catch (SQLException e) {
                plugin.getLogger().log(Level.SEVERE, "Error retrieving list for " + player.getName(), e);
                future.complete(new ArrayList<>());
            }
        });

        return future;
    }

    /**
     * Same lookup and & to § conversion as the one in Commands, except that a missing path is
     * logged at info level. It returns an empty string when the path is missing.
     */
    public String string(String path) {
        YamlConfiguration config = events.getConfig();
        if (config.contains(path)) {
            return Objects.requireNonNull(config.getString(path)).replaceAll("&", "§");
        } else {
            plugin.getLogger().info("The string " + path + " was not found in the config.yml file.");
        }
        return "";
    }

    /**
     * Carries one row from getGhastData to respawnGhast. pdc holds the owner string read from the
     * pdc column.
     */
    public record SavedGhastData(String name, String harnessColor, String pdc) {
    }
}
