// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.command.CommandSender;
import org.bukkit.util.RayTraceResult;

import standin.Host;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
    private final String name;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean op, sneaking, allowFlight, flying;

    public Player(String name, Location location) {
        super(EntityType.PLAYER, location, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
    }

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return isValid(); }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean allow) { allowFlight = allow; if (!allow) flying = false; }
    public boolean isFlying() { return flying; }
    /**
     * No check here, while Bukkit throws IllegalArgumentException when flying is turned on without
     * allowed flight.
     */
    public void setFlying(boolean flying) { this.flying = flying; }

    /** An explicit grant or revoke, else whether the player is op. */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.getOrDefault(permission, op);
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public void sendMessage(String message) {
        Host.current().print("[" + name + "] " + message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // This only prints the sound's name and ignores location, volume and pitch, where Bukkit
        // plays the sound at that spot for this player.
        Host.current().print("[" + name + "] sound " + sound);
    }

    public void playSound(Entity entity, Sound sound, SoundCategory category, float volume, float pitch) {
        playSound(entity.getLocation(), sound, volume, pitch);
    }

    /** The nearest entity on the line of sight within range, blocks aside. */
    public Entity getTargetEntity(int range) {
        RayTraceResult hit = getWorld().rayTraceEntities(getEyeLocation(), getLocation().getDirection(), range, e -> e != this);
        return hit == null ? null : hit.getHitEntity();
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(Host.plain(components));
        }
    }
}
