// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityMountEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

import standin.Host;

public class Entity {
    private final EntityType type;
    private final UUID uuid;
    private final PersistentDataContainer data = new PersistentDataContainer();
    /** The entity's NBT, as item-nbt-api reads and merges it. */
    private final Map<String, Object> nbt = new LinkedHashMap<>();
    private final List<Entity> passengers = new ArrayList<>();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private String customName;
    private boolean silent, removed;
    private Entity vehicle;

    public Entity(EntityType type, Location location, UUID uuid) {
        this.type = type;
        this.location = location;
        this.uuid = uuid;
    }

    public EntityType getType() { return type; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public double getWidth() { return type.width; }
    public double getHeight() { return type.height; }
    public String getName() { return customName != null ? customName : type.name(); }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    /**
     * Only removal makes an entity invalid here; in Bukkit a dead entity, or one in an unloaded
     * chunk, is invalid too.
     */
    public boolean isValid() { return !removed; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public Map<String, Object> getNbt() { return nbt; }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public Entity getVehicle() { return vehicle; }
    public boolean isInsideVehicle() { return vehicle != null; }

    public void setRotation(float yaw, float pitch) {
        location = new Location(getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    /**
     * This always succeeds, whereas Bukkit's teleport returns false for a removed entity or one
     * carrying passengers.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(location, x, y, z, e -> e != this);
    }

    /** Fires EntityMountEvent first; a cancelled mount adds nothing. */
    public boolean addPassenger(Entity rider) {
        EntityMountEvent event = new EntityMountEvent(rider, this);
        Host.current().getPluginManager().callEvent(event);
        if (event.isCancelled()) return false;
        passengers.add(rider);
        rider.vehicle = this;
        return true;
    }

    /** Fires VehicleExitEvent while the rider is still on, then takes it off. */
    public boolean removePassenger(Entity rider) {
        if (!passengers.contains(rider)) return false;
        if (this instanceof Vehicle v && rider instanceof LivingEntity living) {
            VehicleExitEvent event = new VehicleExitEvent(v, living);
            Host.current().getPluginManager().callEvent(event);
            if (event.isCancelled()) return false;
        }
        passengers.remove(rider);
        rider.vehicle = null;
        return true;
    }

    public void remove() {
        removed = true;
        if (vehicle != null) vehicle.passengers.remove(this);
        for (Entity rider : passengers) rider.vehicle = null;
        passengers.clear();
        vehicle = null;
        getWorld().removeEntity(this);
    }

    /** One tick of movement: the velocity moves the entity, then is cleared. */
    public void move() {
        if (velocity.lengthSquared() == 0) return;
        location.add(velocity);
        velocity = new Vector(0, 0, 0);
    }
}
