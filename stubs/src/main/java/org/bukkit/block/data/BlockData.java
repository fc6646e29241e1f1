// Stand-in (see README): the Paper API type of this name, cut to what is called.
package org.bukkit.block.data;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundGroup;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.type.Door;

public interface BlockData extends Cloneable {
    Material getMaterial();

    BlockData clone();

    default SoundGroup getSoundGroup() {
        // Only two place sounds are chosen here, wood or stone by the material's flag, while
        // Bukkit gives each block type its own sound group.
        return new SoundGroup(getMaterial().has('w') ? Sound.BLOCK_WOOD_PLACE : Sound.BLOCK_STONE_PLACE);
    }

    /** The data class that the material's flags call for. */
    static BlockData of(Material material) {
        if (material.has('D')) return new DoorData(material);
        if (material.has('d')) return new Facing(material);
        if (material.has('o')) return new Axial(material);
        if (material.has('r')) return new Rotation(material);
        return new Plain(material);
    }

    class Plain implements BlockData {
        private final Material material;

        Plain(Material material) {
            this.material = material;
        }

        public Material getMaterial() {
            return material;
        }

        /** The material, then its facing, half, axis or rotation where it has one. */
        @Override
        public String toString() {
            return material.name();
        }

        @Override
        public BlockData clone() {
            try {
                return (BlockData) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    class Facing extends Plain implements Directional {
        private BlockFace facing = BlockFace.NORTH;

        Facing(Material material) { super(material); }
        public BlockFace getFacing() { return facing; }
        public void setFacing(BlockFace facing) { this.facing = facing; }
        @Override public String toString() { return super.toString() + " facing=" + facing; }
    }

    class DoorData extends Facing implements Door {
        private Half half = Half.BOTTOM;

        DoorData(Material material) { super(material); }
        public Half getHalf() { return half; }
        public void setHalf(Half half) { this.half = half; }
        @Override public String toString() { return super.toString() + " half=" + half; }
    }

    class Axial extends Plain implements Orientable {
        private Axis axis = Axis.Y;

        Axial(Material material) { super(material); }
        public void setAxis(Axis axis) { this.axis = axis; }
        @Override public String toString() { return super.toString() + " axis=" + axis; }
    }

    class Rotation extends Plain implements Rotatable {
        private BlockFace rotation = BlockFace.NORTH;

        Rotation(Material material) { super(material); }
        public void setRotation(BlockFace rotation) { this.rotation = rotation; }
        @Override public String toString() { return super.toString() + " rotation=" + rotation; }
    }
}
