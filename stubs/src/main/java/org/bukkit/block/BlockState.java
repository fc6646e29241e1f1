// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class BlockState {
    private final Location location;
    private BlockData data;

    protected BlockState(BlockData data, Location location) {
        this.data = data;
        this.location = location;
    }

    public static BlockState of(BlockData data, Location location) {
        return data.getMaterial().has('c') ? new Container(data, location) : new BlockState(data, location);
    }

    public Material getType() {
        return data.getMaterial();
    }

    public Location getLocation() {
        return location.clone();
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        this.data = data;
    }

    /** This state placed at another location. */
    public BlockState copy(Location at) {
        return of(data.clone(), at);
    }

    /**
     * Always writes and returns true; Bukkit returns false without writing when the block's type
     * has changed and force is false.
     */
    public boolean update(boolean force, boolean applyPhysics) {
        location.getWorld().putState(location, this);
        return true;
    }
}
