// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import standin.Host;

public class World {
    private final Map<List<Integer>, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The stored state of a block, null for air. */
    public BlockState stateAt(Block block) {
        return blocks.get(List.of(block.getX(), block.getY(), block.getZ()));
    }

    public void putState(Location l, BlockState state) {
        List<Integer> key = List.of(l.getBlockX(), l.getBlockY(), l.getBlockZ());
        if (state == null || state.getType().isAir()) blocks.remove(key);
        else blocks.put(key, state);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return (T) spawn(location, EntityType.of(type), CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    /** Fires CreatureSpawnEvent for the new mob; a cancelled one is removed again. */
    public Entity spawn(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        Entity entity = type.create(location.clone());
        addEntity(entity);
        CreatureSpawnEvent event = new CreatureSpawnEvent(entity, reason);
        Host.current().getPluginManager().callEvent(event);
        if (event.isCancelled()) entity.remove();
        return entity;
    }

    /**
     * Bukkit tests each entity's bounding box against the box around the location; this stub tests
     * only the entity's location, within dx, dy and dz on each axis.
     */
    public List<Entity> getNearbyEntities(Location at, double dx, double dy, double dz, Predicate<Entity> filter) {
        return entities.stream().filter(e -> {
            Location l = e.getLocation();
            return Math.abs(l.getX() - at.getX()) <= dx && Math.abs(l.getY() - at.getY()) <= dy && Math.abs(l.getZ() - at.getZ()) <= dz;
        }).filter(filter).toList();
    }

    /** The nearest entity whose box the ray enters within the distance. */
    public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        Vector d = direction.clone().normalize();
        Entity best = null;
        double bestT = maxDistance;
        for (Entity e : entities) {
            if (!filter.test(e)) continue;
            Location l = e.getLocation();
            double w = e.getWidth() / 2;
            double[] min = {l.getX() - w, l.getY(), l.getZ() - w}, max = {l.getX() + w, l.getY() + e.getHeight(), l.getZ() + w};
            double[] o = {start.getX(), start.getY(), start.getZ()}, v = {d.getX(), d.getY(), d.getZ()};
            double near = 0, far = bestT;
            for (int i = 0; i < 3 && near <= far; i++) {
                if (v[i] == 0) {
                    if (o[i] < min[i] || o[i] > max[i]) near = far + 1;
                    continue;
                }
                double t1 = (min[i] - o[i]) / v[i], t2 = (max[i] - o[i]) / v[i];
                near = Math.max(near, Math.min(t1, t2));
                far = Math.min(far, Math.max(t1, t2));
            }
            if (near <= far) {
                best = e;
                bestT = near;
            }
        }
        // The result carries only the hit entity, without the hit position and face that Bukkit's
        // result gives.
        return best == null ? null : new RayTraceResult(best);
    }

    /**
     * Shows nothing to players, unlike the server; it prints the particle, count and location and
     * ignores the offsets and extra.
     */
    public void spawnParticle(Particle particle, Location at, int count, double ox, double oy, double oz, double extra) {
        Host.current().print("particle " + particle + " x" + count + " at " + at);
    }
}
