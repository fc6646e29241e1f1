// Stand-in (see README): the host's console verbs, one line at a time.
package standin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HappyGhast;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public class Console {
    private final Host host;
    private final World world;

    public Console(Host host) {
        this.host = host;
        world = host.getWorld();
    }

    /** Runs one line; false once the line is stop. Trailing spaces count for tab. */
    public boolean run(String line) {
        line = line.stripLeading();
        if (line.isBlank() || line.startsWith("#")) return true;
        if (line.strip().equals("stop")) return false;
        String[] w = line.strip().split(" +");
        try {
            verb(line, w);
        } catch (RuntimeException e) {
            host.print("error: " + e);
        }
        host.getScheduler().runAsync();
        return true;
    }

    private void verb(String line, String[] w) {
        switch (w[0]) {
            case "join" -> host.print(host.join(w[1]).getName() + " joined");
            case "quit" -> host.quit(player(w[1]));
            case "op" -> player(w[1]).setOp(true);
            case "money" -> host.bank.balances.put(player(w[1]).getUniqueId(), Double.parseDouble(w[2]));
            case "tp" -> player(w[1]).teleport(new Location(world, num(w[2]), num(w[3]), num(w[4]),
                    w.length > 6 ? (float) num(w[5]) : 0, w.length > 6 ? (float) num(w[6]) : 0));
            case "look" -> {
                Player p = player(w[1]);
                Vector d = new Location(world, num(w[2]), num(w[3]), num(w[4])).toVector().subtract(p.getEyeLocation().toVector());
                p.setRotation((float) Math.toDegrees(Math.atan2(-d.getX(), d.getZ())),
                        (float) Math.toDegrees(-Math.atan2(d.getY(), Math.hypot(d.getX(), d.getZ()))));
            }
            case "gamemode" -> player(w[1]).setGameMode(GameMode.valueOf(w[2].toUpperCase()));
            case "sneak" -> player(w[1]).setSneaking(Boolean.parseBoolean(w[2]));
            case "hand" -> player(w[1]).getInventory().setItemInMainHand(item(w, rest(line, 4)));
            case "offhand" -> player(w[1]).getInventory().setItemInOffHand(item(w, null));
            case "spawn" -> host.print(world.spawn(at(w, 2), EntityType.valueOf(w[1].toUpperCase()), SpawnReason.CUSTOM).getUniqueId().toString());
            case "block" -> {
                if (w.length > 4) at(w, 1).getBlock().setType(Material.valueOf(w[4].toUpperCase()));
                else host.print(describe(at(w, 1).getBlock().getState()));
            }
            case "put" -> {
                ItemStack hand = player(w[1]).getInventory().getItemInMainHand();
                BlockStateMeta meta = (BlockStateMeta) hand.getItemMeta();
                Container state = (Container) meta.getBlockState();
                state.getInventory().addItem(item(w, null));
                meta.setBlockState(state);
                hand.setItemMeta(meta);
            }
            case "damage" -> {
                LivingEntity l = (LivingEntity) entity(w[1]);
                // Health is set directly, so no damage event fires, unlike damage taken on a
                // server.
                l.setHealth(Math.max(0, l.getHealth() - num(w[2])));
            }
            case "cmd" -> host.dispatch(player(w[1]), rest(line, 2).replaceFirst("^/", ""));
            case "tab" -> tab(player(w[1]), rest(line, 2));
            case "chat" -> {
                // Fired on the console's own thread though flagged async; a server fires this
                // event off the main thread.
                AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(true, player(w[1]), rest(line, 2), new HashSet<>(host.getPlayers()));
                if (!call(chat).isCancelled()) host.print("<" + w[1] + "> " + rest(line, 2));
            }
            case "interact" -> interact(player(w[1]), entity(w[2]), w.length > 5 ? new Vector(num(w[3]), num(w[4]), num(w[5])) : new Vector(0, 0, 0));
            case "use" -> use(player(w[1]), at(w, 2).getBlock());
            case "mount" -> entity(w[2]).addPassenger(player(w[1]));
            case "dismount" -> {
                Player p = player(w[1]);
                if (p.getVehicle() != null) p.getVehicle().removePassenger(p);
            }
            case "show" -> show(player(w[1]));
            case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
            case "close" -> player(w[1]).closeInventory();
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    world.getEntities().forEach(Entity::move);
                    host.getScheduler().tick();
                    host.getScheduler().runAsync();
                }
            }
            case "entity" -> host.print(describe(entity(w[1])));
            case "player" -> host.print(describe(player(w[1])));
            default -> host.dispatch(host.getConsole(), line);
        }
    }

    private Player player(String name) {
        Player p = host.getPlayer(name);
        if (p == null) throw new IllegalArgumentException("no player " + name);
        return p;
    }

    private Entity entity(String id) {
        Entity e = org.bukkit.Bukkit.getEntity(UUID.fromString(id));
        if (e == null) throw new IllegalArgumentException("no entity " + id);
        return e;
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    private Location at(String[] w, int from) {
        return new Location(world, num(w[from]), num(w[from + 1]), num(w[from + 2]));
    }

    /** The line from its n-th word on. */
    private static String rest(String line, int n) {
        String[] parts = line.split(" +", n + 1);
        return parts.length > n ? parts[n] : null;
    }

    private static ItemStack item(String[] w, String displayName) {
        Material type = Material.valueOf(w[2].toUpperCase());
        if (type.isAir()) return null;
        ItemStack item = new ItemStack(type, w.length > 3 ? Integer.parseInt(w[3]) : 1);
        if (displayName != null) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(displayName);
            item.setItemMeta(meta);
        }
        return item;
    }

    private <T extends Event> T call(T event) {
        host.getPluginManager().callEvent(event);
        return event;
    }

    private void tab(Player p, String typed) {
        String[] words = typed.split(" ", -1);
        var command = host.getCommand(words[0]);
        List<String> options = command.getTabCompleter().onTabComplete(p, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        host.print("[tab] " + String.join(" ", options));
    }

    /** Both interact events; then the game's own part: a harness goes on, shears take it off. */
    @SuppressWarnings("unchecked")
    private void interact(Player p, Entity target, Vector at) {
        call(new PlayerInteractAtEntityEvent(p, target, at, EquipmentSlot.HAND));
        if (!target.isValid() || call(new PlayerInteractEntityEvent(p, target, EquipmentSlot.HAND)).isCancelled()) return;
        if (!(target instanceof HappyGhast)) return;
        ItemStack hand = p.getInventory().getItemInMainHand();
        Map<String, Object> equipment = (Map<String, Object>) target.getNbt().computeIfAbsent("equipment", k -> new LinkedHashMap<>());
        if (hand.getType().name().endsWith("_HARNESS") && !equipment.containsKey("body")) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("id", "minecraft:" + hand.getType().name().toLowerCase());
            body.put("Count", (byte) 1);
            equipment.put("body", body);
            if (p.getGameMode() == GameMode.SURVIVAL) hand.setAmount(hand.getAmount() - 1);
        } else if (hand.getType() == Material.SHEARS) equipment.remove("body");
    }

    /** Right-click on a block; uncancelled, a spawn egg hatches its mob on the block above. */
    private void use(Player p, Block block) {
        ItemStack hand = p.getInventory().getItemInMainHand();
        // The face is always UP here; a server passes the face the player actually clicked.
        PlayerInteractEvent event = call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, hand, block, BlockFace.UP, EquipmentSlot.HAND));
        if (event.isCancelled() || !hand.getType().name().endsWith("_SPAWN_EGG")) return;
        EntityType type = EntityType.valueOf(hand.getType().name().replace("_SPAWN_EGG", ""));
        world.spawn(block.getLocation().add(0.5, 1, 0.5), type, SpawnReason.SPAWNER_EGG);
        if (p.getGameMode() == GameMode.SURVIVAL) hand.setAmount(hand.getAmount() - 1);
    }

    private Inventory menu(Player p) {
        Inventory top = p.getOpenInventory().getTopInventory();
        if (top == p.getInventory()) throw new IllegalStateException(p.getName() + " has no menu open");
        return top;
    }

    /** The title, then each slot whose item has a name that is not blank. */
    private void show(Player p) {
        Inventory menu = menu(p);
        host.print("menu " + menu.getTitle());
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta == null || !meta.hasDisplayName() || meta.getDisplayName().replaceAll("§.", "").isBlank()) continue;
            host.print(slot + " " + item.getType() + " \"" + meta.getDisplayName() + "\""
                    + (meta.hasLore() ? " | " + String.join(" / ", meta.getLore()) : "")
                    + (Boolean.TRUE.equals(meta.getEnchantmentGlintOverride()) ? " (glow)" : ""));
        }
    }

    /**
     * A raw slot: the menu's own, then the player's inventory below it, hotbar last. Uncancelled,
     * a clicked menu item moves into the player's inventory.
     */
    private void click(Player p, int raw) {
        Inventory menu = menu(p);
        int slot = raw < menu.getSize() ? raw : (raw - menu.getSize() + 9) % 36;
        if (call(new InventoryClickEvent(p, raw, slot)).isCancelled() || raw >= menu.getSize() || menu.getItem(slot) == null) return;
        p.getInventory().addItem(menu.getItem(slot));
        menu.setItem(slot, null);
    }

    /** The block data, and a container's contents. */
    private String describe(BlockState state) {
        return state.getBlockData() + (state instanceof Container c ? " contents=" + items(c.getInventory(), 0) : "");
    }

    /** The stacks in the slots from the first on, each followed by ';'. */
    private static String items(Inventory inventory, int first) {
        StringBuilder s = new StringBuilder("[");
        for (int i = first; i < inventory.getSize(); i++) if (inventory.getItem(i) != null) s.append(inventory.getItem(i)).append(';');
        return s.append(']').toString();
    }

    private String describe(Entity e) {
        StringBuilder s = new StringBuilder(e.getType() + (e.getCustomName() != null ? " \"" + e.getCustomName() + "\"" : "") + " at " + e.getLocation());
        String data = e.getPersistentDataContainer().toString();
        for (Player p : host.getPlayers()) data = data.replace(p.getUniqueId().toString(), p.getName());
        s.append(" data=").append(data);
        if (e instanceof LivingEntity l) {
            var speed = l.getAttribute(Attribute.FLYING_SPEED);
            if (speed != null) s.append(" speed=").append(speed.getBaseValue());
            s.append(" health=").append(l.getHealth()).append('/').append(l.getMaxHealth());
        }
        s.append(" silent=").append(e.isSilent());
        if (e instanceof HappyGhast) {
            var equipment = new com.brasaria.nbtapi.NBTEntity(e).getCompound("equipment");
            ItemStack harness = equipment == null ? null : equipment.getItemStack("body");
            s.append(" harness=").append(harness == null ? "none" : harness.getType());
        }
        s.append(" passengers=").append(e.getPassengers().stream().map(Entity::getName).toList());
        if (e instanceof LivingEntity l) s.append(" effects=").append(l.getActivePotionEffects());
        if (e instanceof Player p) {
            s.append(" ").append(p.getGameMode()).append(" hand=").append(p.getInventory().getItemInMainHand())
                    .append(" offhand=").append(p.getInventory().getItemInOffHand()).append(" inventory=").append(items(p.getInventory(), 1));
            s.append(" allow-flight=").append(p.getAllowFlight()).append(" flying=").append(p.isFlying())
                    .append(" balance=").append(host.bank.getBalance(p));
        }
        return s.toString();
    }
}
