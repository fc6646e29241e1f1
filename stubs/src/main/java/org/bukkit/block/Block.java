// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        BlockState state = world.stateAt(this);
        return state == null ? Material.AIR : state.getType();
    }

    public void setType(Material type) {
        setType(type, true);
    }

    public void setType(Material type, boolean applyPhysics) {
        world.putState(getLocation(), BlockState.of(type.createBlockData(), getLocation()));
    }

    /** A copy of the block's state; update() writes it back. */
    public BlockState getState() {
        BlockState state = world.stateAt(this);
        return state == null ? BlockState.of(Material.AIR.createBlockData(), getLocation()) : state.copy(getLocation());
    }

    public BlockData getBlockData() {
        return getState().getBlockData();
    }

    /** A container keeps its contents when its own type is set again. */
    public void setBlockData(BlockData data, boolean applyPhysics) {
        BlockState state = world.stateAt(this);
        if (state == null || state.getType() != data.getMaterial()) state = BlockState.of(data, getLocation());
        state.setBlockData(data.clone());
        world.putState(getLocation(), state);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.dx, y + face.dy, z + face.dz);
    }
}
